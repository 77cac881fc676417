/*
 * Stand-in for Pangle's SDK, written for this project from how the project calls it,
 * not the vendor's code.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import standin.StandIn;

/**
 * A loaded rewarded video. showRewardVideoAd() answers with onAdShow, onVideoComplete,
 * onRewardVerify(true, ...) and onAdClose; a click on the shown ad reports onAdVideoBarClick. After
 * StandIn.failNextShow("pangle") the next show answers onVideoError only.
 */
public final class TTRewardVideoAd {
    private RewardAdInteractionListener listener;

    TTRewardVideoAd() {
    }

    /** Events of a shown rewarded video. */
    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        if (StandIn.takeShowFailure("pangle")) {
            StandIn.post(new Runnable() {
                @Override
                public void run() {
                    RewardAdInteractionListener current = listener;
                    if (current != null) {
                        current.onVideoError();
                    }
                }
            });
            return;
        }
        StandIn.setShownAdClick(new Runnable() {
            @Override
            public void run() {
                RewardAdInteractionListener current = listener;
                if (current != null) {
                    current.onAdVideoBarClick();
                }
            }
        });
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                RewardAdInteractionListener current = listener;
                if (current != null) {
                    current.onAdShow();
                }
            }
        });
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                RewardAdInteractionListener current = listener;
                if (current != null) {
                    current.onVideoComplete();
                }
            }
        });
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                RewardAdInteractionListener current = listener;
                if (current != null) {
                    // No reward name or amount was set on the slot, so none is reported.
                    current.onRewardVerify(true, 0, "");
                }
            }
        });
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                RewardAdInteractionListener current = listener;
                if (current != null) {
                    current.onAdClose();
                }
            }
        });
    }
}
