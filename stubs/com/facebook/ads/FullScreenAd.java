/*
 * Stand-in for Facebook Audience Network's SDK, written for this project from how the project
 * calls it (AdnetworkWorker_6016, BannerWorker_6016, LightAdWorker_6016, Util), not the vendor's code.
 */
package com.facebook.ads;

import standin.StandIn;

/**
 * What the interstitial and the rewarded video share. loadAd() answers later on the main looper
 * with onAdLoaded, or with onError(no fill, 1001) when a test called
 * StandIn.failNextLoad("facebook"). show() posts the ad's own callbacks (see showCallbacks) in
 * order, and StandIn.clickShownAd() then reports onAdClicked. A shown ad is used up (isAdLoaded
 * turns false); a destroyed one is invalidated and sends nothing more. After
 * StandIn.failNextShow("facebook") the next show answers onError instead.
 */
abstract class FullScreenAd<L extends AdListener> implements Ad {
    private final String placementId;
    private L listener;
    private boolean loaded;
    private boolean destroyed;

    FullScreenAd(String placementId) {
        this.placementId = placementId;
    }

    /** The callbacks that a show posts, in order, each given the listener. */
    abstract Callback<L>[] showCallbacks();

    interface Callback<L> {
        void call(L listener);
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(L listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (destroyed) {
            return;
        }
        final boolean fail = StandIn.takeFailure("facebook");
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                loaded = !fail;
                if (listener == null) {
                    return;
                }
                if (fail) {
                    listener.onError(FullScreenAd.this, AdError.noFill());
                } else {
                    listener.onAdLoaded(FullScreenAd.this);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return destroyed;
    }

    /** Shows the loaded ad; without one (not loaded, already shown, destroyed) nothing happens. */
    public void show() {
        if (!loaded || destroyed) {
            return;
        }
        loaded = false;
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
                if (!destroyed && listener != null) {
                    listener.onAdClicked(FullScreenAd.this);
                }
            }
        });
        for (Callback<L> callback : showCallbacks()) {
            post(callback);
        }
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
        listener = null;
    }

    // Later on the main looper, unless the ad is destroyed or has no listener by then.
    private void post(final Callback<L> callback) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    callback.call(listener);
                }
            }
        });
    }
}
