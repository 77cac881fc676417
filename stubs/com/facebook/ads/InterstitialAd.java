/*
 * Stand-in for Facebook Audience Network's SDK, written for this project from how the project
 * calls it (AdnetworkWorker_6016, BannerWorker_6016, LightAdWorker_6016, Util), not the vendor's code.
 */
package com.facebook.ads;

import android.content.Context;

/**
 * A full-screen interstitial (see FullScreenAd): show() posts onInterstitialDisplayed,
 * onLoggingImpression and onInterstitialDismissed in that order.
 */
public class InterstitialAd extends FullScreenAd<InterstitialAdListener> {
    public InterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    @Override
    @SuppressWarnings("unchecked")
    Callback<InterstitialAdListener>[] showCallbacks() {
        // Dismissed at once; the real ad awaits the user.
        return new Callback[] {
            (Callback<InterstitialAdListener>) listener -> listener.onInterstitialDisplayed(this),
            (Callback<InterstitialAdListener>) listener -> listener.onLoggingImpression(this),
            (Callback<InterstitialAdListener>) listener -> listener.onInterstitialDismissed(this)
        };
    }
}
