/*
 * Stand-in for AdColony's SDK, written for this project from how the project calls it,
 * not the vendor's code.
 */
package com.adcolony.sdk;

/** Callbacks of an ad view request and of the view it delivers. */
public abstract class AdColonyAdViewListener {
    public AdColonyAdViewListener() {
    }

    public abstract void onRequestFilled(AdColonyAdView ad);

    public void onRequestNotFilled(AdColonyZone zone) {
    }

    public void onOpened(AdColonyAdView ad) {
    }

    public void onClosed(AdColonyAdView ad) {
    }

    public void onClicked(AdColonyAdView ad) {
    }

    public void onLeftApplication(AdColonyAdView ad) {
    }
}
