/*
 * Stand-in for Pangle's SDK, written for this project from how the project calls it,
 * not the vendor's code.
 */
package com.bytedance.sdk.openadsdk;

import standin.StandIn;

/**
 * Loads full-screen and rewarded video ads. A load answers later with on...AdLoad(ad) and then
 * on...Cached(), or with onError(20001, ...) (no ad) after StandIn.failNextLoad("pangle") or for a
 * slot without a code id.
 */
public final class TTAdNative {
    /** The stand-in's error code for "no ad to deliver". */
    private static final int ERROR_NO_AD = 20001;

    TTAdNative() {
    }

    /** Result of loadRewardVideoAd. */
    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    /** Result of loadFullScreenVideoAd. */
    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public void loadRewardVideoAd(final AdSlot adSlot, final RewardVideoAdListener listener) {
        final boolean fill = fills(adSlot);
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!fill) {
                    listener.onError(ERROR_NO_AD, "no ad for code id " + adSlot.codeId);
                    return;
                }
                listener.onRewardVideoAdLoad(new TTRewardVideoAd());
            }
        });
        if (fill) {
            StandIn.post(new Runnable() {
                @Override
                public void run() {
                    listener.onRewardVideoCached();
                }
            });
        }
    }

    public void loadFullScreenVideoAd(final AdSlot adSlot, final FullScreenVideoAdListener listener) {
        final boolean fill = fills(adSlot);
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!fill) {
                    listener.onError(ERROR_NO_AD, "no ad for code id " + adSlot.codeId);
                    return;
                }
                listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
            }
        });
        if (fill) {
            StandIn.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFullScreenVideoCached();
                }
            });
        }
    }

    private static boolean fills(AdSlot adSlot) {
        boolean fail = StandIn.takeFailure("pangle");
        return !fail && adSlot != null && adSlot.codeId != null && !adSlot.codeId.isEmpty();
    }
}
