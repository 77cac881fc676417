/*
 * Stand-in for Facebook Audience Network's SDK, written for this project from how the project
 * calls it (AdnetworkWorker_6016, BannerWorker_6016, LightAdWorker_6016, Util), not the vendor's code.
 */
package com.facebook.ads;

import android.content.Context;

import standin.StandIn;

/**
 * A full-screen interstitial. loadAd() answers later on the main looper with onAdLoaded, or with
 * onError(no fill, 1001) when a test called StandIn.failNextLoad("facebook"). show() posts
 * onInterstitialDisplayed, onLoggingImpression and onInterstitialDismissed in that order, and
 * StandIn.clickShownAd() then reports onAdClicked. A shown ad is used up (isAdLoaded turns false);
 * a destroyed one is invalidated and sends nothing more. After StandIn.failNextShow("facebook") the
 * next show answers onError instead.
 */
public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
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
                if (fail) {
                    loaded = false;
                    if (listener != null) {
                        listener.onError(InterstitialAd.this, AdError.noFill());
                    }
                } else {
                    loaded = true;
                    if (listener != null) {
                        listener.onAdLoaded(InterstitialAd.this);
                    }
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
            StandIn.post(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed && listener != null) {
                        listener.onError(InterstitialAd.this, AdError.showError());
                    }
                }
            });
            return;
        }
        StandIn.setShownAdClick(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onAdClicked(InterstitialAd.this);
                }
            }
        });
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onInterstitialDisplayed(InterstitialAd.this);
                }
            }
        });
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onLoggingImpression(InterstitialAd.this);
                }
            }
        });
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onInterstitialDismissed(InterstitialAd.this);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
        listener = null;
    }
}
