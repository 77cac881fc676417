/*
 * Stand-in for Facebook Audience Network's SDK, written for this project from how the project
 * calls it (AdnetworkWorker_6016, BannerWorker_6016, LightAdWorker_6016, Util), not the vendor's code.
 */
package com.facebook.ads;

import android.content.Context;

/**
 * A full-screen rewarded video (see FullScreenAd): show() posts onLoggingImpression,
 * onRewardedVideoCompleted and onRewardedVideoClosed in that order.
 */
public class RewardedVideoAd extends FullScreenAd<S2SRewardedVideoAdListener> {
    public RewardedVideoAd(Context context, String placementId) {
        super(placementId);
    }

    @Override
    @SuppressWarnings("unchecked")
    Callback<S2SRewardedVideoAdListener>[] showCallbacks() {
        // Completes and closes at once, without the real playback.
        return new Callback[] {
            (Callback<S2SRewardedVideoAdListener>) listener -> listener.onLoggingImpression(this),
            (Callback<S2SRewardedVideoAdListener>) listener -> listener.onRewardedVideoCompleted(),
            (Callback<S2SRewardedVideoAdListener>) listener -> listener.onRewardedVideoClosed()
        };
    }
}
