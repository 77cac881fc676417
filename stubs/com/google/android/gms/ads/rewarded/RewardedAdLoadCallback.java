/*
 * Stand-in for Google Mobile Ads' SDK, written for this project from how the project calls it
 * (AdNetworkWorker_6019, BannerWorker_6019, LightAdWorker_6019), not the vendor's code.
 */
package com.google.android.gms.ads.rewarded;

/** Written as {@code object : RewardedAdLoadCallback() { ... }}. */
public abstract class RewardedAdLoadCallback {
    public void onRewardedAdLoaded() {
    }

    public void onRewardedAdFailedToLoad(int errorCode) {
    }
}
