/*
 * Stand-in for Facebook Audience Network's SDK, written for this project from how the project
 * calls it (AdnetworkWorker_6016, BannerWorker_6016, LightAdWorker_6016, Util), not the vendor's code.
 */
package com.facebook.ads;

import android.content.Context;

import standin.StandIn;

/**
 * A full-screen rewarded video. loadAd() answers later on the main looper with onAdLoaded, or
 * with onError(no fill, 1001) when a test called StandIn.failNextLoad("facebook"). show() posts
 * onLoggingImpression, onRewardedVideoCompleted and onRewardedVideoClosed in that order, and
 * StandIn.clickShownAd() then reports onAdClicked. A shown ad is used up (isAdLoaded turns false);
 * a destroyed one is invalidated and sends nothing more. After StandIn.failNextShow("facebook") the
 * next show answers onError instead.
 */
public class RewardedVideoAd implements Ad {
    private final String placementId;
    private S2SRewardedVideoAdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(S2SRewardedVideoAdListener listener) {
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
                        listener.onError(RewardedVideoAd.this, AdError.noFill());
                    }
                } else {
                    loaded = true;
                    if (listener != null) {
                        listener.onAdLoaded(RewardedVideoAd.this);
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
                        listener.onError(RewardedVideoAd.this, AdError.showError());
                    }
                }
            });
            return;
        }
        StandIn.setShownAdClick(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onAdClicked(RewardedVideoAd.this);
                }
            }
        });
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onLoggingImpression(RewardedVideoAd.this);
                }
            }
        });
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onRewardedVideoCompleted();
                }
            }
        });
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onRewardedVideoClosed();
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
