/*
 * Stand-in for Google Mobile Ads' SDK, written for this project from how the project calls it
 * (AdNetworkWorker_6019, BannerWorker_6019, LightAdWorker_6019), not the vendor's code.
 */
package com.google.android.gms.ads;

/**
 * Ad events of a banner (PublisherAdView), an interstitial (InterstitialAd) and a native ad loaded
 * through AdLoader. The workers write {@code object : AdListener() { ... }} and call super in their
 * overrides, so every method is a concrete no-op.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdImpression() {
    }

    public void onAdClosed() {
    }

    public void onAdClicked() {
    }
}
