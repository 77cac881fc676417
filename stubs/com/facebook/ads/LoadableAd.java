/*
 * Stand-in for Facebook Audience Network's SDK, written for this project from how the project
 * calls it (AdnetworkWorker_6016, BannerWorker_6016, LightAdWorker_6016, Util), not the vendor's code.
 */
package com.facebook.ads;

import standin.StandIn;

/**
 * What every loadable ad of the stand-in shares. loadAd() answers later on the main looper with
 * onAdLoaded, or with onError(no fill, 1001) when a test called StandIn.failNextLoad("facebook").
 * A destroyed ad sends nothing more.
 */
abstract class LoadableAd<L extends AdListener> implements Ad {
    private final String placementId;
    private L listener;
    private boolean loaded;
    private boolean destroyed;

    LoadableAd(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(L listener) {
        this.listener = listener;
    }

    /** The listener, or null once the ad is destroyed or while none is set. */
    L listener() {
        return destroyed ? null : listener;
    }

    public void loadAd() {
        if (destroyed) {
            return;
        }
        // The outcome is set by StandIn, not a network request as in the real SDK.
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
                    listener.onError(LoadableAd.this, AdError.noFill());
                } else {
                    listener.onAdLoaded(LoadableAd.this);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    boolean isDestroyed() {
        return destroyed;
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
        listener = null;
    }
}
