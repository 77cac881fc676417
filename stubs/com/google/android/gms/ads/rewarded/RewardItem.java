/*
 * Stand-in for Google Mobile Ads' SDK, written for this project from how the project calls it
 * (AdNetworkWorker_6019, BannerWorker_6019, LightAdWorker_6019), not the vendor's code.
 */
package com.google.android.gms.ads.rewarded;

/** The reward handed to RewardedAdCallback.onUserEarnedReward; the project reads nothing from it. */
public interface RewardItem {
}
