/*
 * Stand-in for Google Mobile Ads' SDK, written for this project from how the project calls it
 * (AdNetworkWorker_6019, BannerWorker_6019, LightAdWorker_6019), not the vendor's code.
 */
package com.google.android.gms.ads.rewarded;

/** Written as {@code object : RewardedAdCallback() { ... }}. */
public abstract class RewardedAdCallback {
    public void onRewardedAdOpened() {
    }

    public void onUserEarnedReward(RewardItem reward) {
    }

    public void onRewardedAdClosed() {
    }

    public void onRewardedAdFailedToShow(int errorCode) {
    }
}
