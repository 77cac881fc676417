/*
 * Stand-in for Facebook Audience Network's SDK, written for this project from how the project
 * calls it (AdnetworkWorker_6016, BannerWorker_6016, LightAdWorker_6016, Util), not the vendor's code.
 */
package com.facebook.ads;

import standin.StandIn;

/**
 * What the interstitial and the rewarded video share (loading as LoadableAd). show() posts the ad's own callbacks (see showCallbacks) in
 * order, and StandIn.clickShownAd() then reports onAdClicked. A shown ad is used up (isAdLoaded
 * turns false); a destroyed one is invalidated and sends nothing more. After
 * StandIn.failNextShow("facebook") the next show answers onError instead.
 */
abstract class FullScreenAd<L extends AdListener> extends LoadableAd<L> {
    FullScreenAd(String placementId) {
        super(placementId);
    }

    /** The callbacks that a show posts, in order, each given the listener. */
    abstract Callback<L>[] showCallbacks();

    interface Callback<L> {
        void call(L listener);
    }

    public boolean isAdInvalidated() {
        return isDestroyed();
    }

    /** Shows the loaded ad; without one (not loaded, already shown, destroyed) nothing happens. */
    public void show() {
        if (!isAdLoaded()) {
            return;
        }
        setLoaded(false);
        if (StandIn.takeShowFailure("facebook")) {
            post(new Callback<L>() {
                @Override
                public void call(L listener) {
                    listener.onError(FullScreenAd.this, AdError.showError());
                }
            });
            return;
        }
        StandIn.setShownAdClick(new Runnable() {
            @Override
            public void run() {
                L listener = listener();
                if (listener != null) {
                    listener.onAdClicked(FullScreenAd.this);
                }
            }
        });
        for (Callback<L> callback : showCallbacks()) {
            post(callback);
        }
    }

    // Later on the main looper, unless the ad is destroyed or has no listener by then.
    private void post(final Callback<L> callback) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                L listener = listener();
                if (listener != null) {
                    callback.call(listener);
                }
            }
        });
    }
}
