/*
 * Stand-in for Nend's SDK, written for this project from how the project calls it,
 * not the vendor's code.
 */
package net.nend.android;

/** Events of a banner. */
public interface NendAdInformationListener {
    void onReceiveAd(NendAdView nendAdView);

    void onFailedToReceiveAd(NendAdView nendAdView);

    void onClick(NendAdView nendAdView);

    void onDismissScreen(NendAdView nendAdView);

    void onInformationButtonClick(NendAdView nendAdView);
}
