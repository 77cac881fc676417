/*
 * Stand-in for Pangle's SDK, written for this project from how the project calls it,
 * not the vendor's code.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import standin.StandIn;

/**
 * A loaded full-screen video. showFullScreenVideoAd() answers with onAdShow, onVideoComplete and
 * onAdClose; a click on the shown ad reports onAdVideoBarClick.
 */
public final class TTFullScreenVideoAd {
    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd() {
    }

    /** Events of a shown full-screen video. */
    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        StandIn.setShownAdClick(new Runnable() {
            @Override
            public void run() {
                FullScreenVideoAdInteractionListener current = listener;
                if (current != null) {
                    current.onAdVideoBarClick();
                }
            }
        });
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                FullScreenVideoAdInteractionListener current = listener;
                if (current != null) {
                    current.onAdShow();
                }
            }
        });
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                FullScreenVideoAdInteractionListener current = listener;
                if (current != null) {
                    current.onVideoComplete();
                }
            }
        });
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                FullScreenVideoAdInteractionListener current = listener;
                if (current != null) {
                    current.onAdClose();
                }
            }
        });
    }
}
