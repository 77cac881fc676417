/*
 * Stand-in for Five's SDK (public API, com.five_corp.ad), written for this project from how the project calls it,
 * not the vendor's code.
 */
package com.five_corp.ad;

import standin.StandIn;

/**
 * Not part of Five's API: the load and show behaviour that FiveFullScreenAd and
 * FiveAdNative share. Callbacks go to the listener set when they fire (setListener(null) detaches).
 */
final class FiveStandInAd {
    private interface Callback {
        void call(FiveAdListener listener, FiveAdInterface ad);
    }

    private final FiveAdInterface ad;
    private volatile FiveAdState state = FiveAdState.NOT_LOADED;
    private volatile FiveAdListener listener;
    private volatile boolean soundEnabled = true;
    private volatile boolean impressed;

    FiveStandInAd(FiveAdInterface ad) {
        this.ad = ad;
    }

    FiveAdState getState() {
        return state;
    }

    void setListener(FiveAdListener listener) {
        this.listener = listener;
    }

    void enableSound(boolean enable) {
        soundEnabled = enable;
    }

    /** Answers later with onFiveAdLoad, or with onFiveAdError(NO_AD) after StandIn.failNextLoad("five"). */
    void loadAdAsync() {
        // StandIn picks the outcome; Five's SDK fetches an ad over the network.
        final boolean fail = StandIn.takeFailure("five");
        state = FiveAdState.LOADING;
        impressed = false;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                FiveAdListener l = listener;
                if (fail) {
                    state = FiveAdState.NOT_LOADED;
                    if (l != null) {
                        l.onFiveAdError(ad, FiveAdListener.ErrorCode.NO_AD);
                    }
                } else {
                    state = FiveAdState.LOADED;
                    if (l != null) {
                        l.onFiveAdLoad(ad);
                    }
                }
            }
        });
    }

    /**
     * Plays the loaded ad through: start, view-through, close; without a loaded ad, or after
     * StandIn.failNextShow("five"), PLAYER_ERROR.
     */
    void show() {
        if (state != FiveAdState.LOADED || StandIn.takeShowFailure("five")) {
            fire(new Callback() {
                @Override
                public void call(FiveAdListener l, FiveAdInterface a) {
                    l.onFiveAdError(a, FiveAdListener.ErrorCode.PLAYER_ERROR);
                }
            });
            return;
        }
        state = FiveAdState.NOT_LOADED;
        StandIn.setShownAdClick(new Runnable() {
            @Override
            public void run() {
                FiveAdListener l = listener;
                if (l != null) {
                    l.onFiveAdClick(ad);
                }
            }
        });
        // Start, view-through and close are posted at once, with no playback as in the real
        // player.
        fire(new Callback() {
            @Override
            public void call(FiveAdListener l, FiveAdInterface a) {
                l.onFiveAdStart(a);
            }
        });
        fire(new Callback() {
            @Override
            public void call(FiveAdListener l, FiveAdInterface a) {
                l.onFiveAdViewThrough(a);
            }
        });
        fire(new Callback() {
            @Override
            public void call(FiveAdListener l, FiveAdInterface a) {
                l.onFiveAdClose(a);
            }
        });
    }

    /** The loaded ad's image has been shown: onFiveAdImpressionImage, once per load. */
    void impressionImage() {
        if (state != FiveAdState.LOADED || impressed) {
            return;
        }
        impressed = true;
        fire(new Callback() {
            @Override
            public void call(FiveAdListener l, FiveAdInterface a) {
                l.onFiveAdImpressionImage(a);
            }
        });
    }

    /** A tap on the loaded ad's view: onFiveAdClick. */
    void click() {
        FiveAdListener l = listener;
        if (state == FiveAdState.LOADED && l != null) {
            l.onFiveAdClick(ad);
        }
    }

    private void fire(final Callback callback) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                FiveAdListener l = listener;
                if (l != null) {
                    callback.call(l, ad);
                }
            }
        });
    }
}
