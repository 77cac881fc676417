/*
 * Stand-in for Facebook Audience Network's SDK, written for this project from how the project
 * calls it (AdnetworkWorker_6016, BannerWorker_6016, LightAdWorker_6016, Util), not the vendor's code.
 */
package com.facebook.ads;

import android.content.Context;

import standin.StandIn;

/**
 * A banner ad, which is itself the view it shows. loadAd() answers later on the main looper with
 * onAdLoaded, or with onError(no fill, 1001) when a test called StandIn.failNextLoad("facebook").
 * Once loaded, the first time the view is shown it logs an impression, and performClick() reports
 * onAdClicked. A destroyed banner sends nothing more.
 */
public class AdView extends ImpressionLayout implements Ad {
    private final String placementId;
    private AdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        setMinimumHeight(Math.round(adSize.height * context.getResources().getDisplayMetrics().density));
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final boolean fail = StandIn.takeFailure("facebook");
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                if (fail) {
                    listener.onError(AdView.this, AdError.noFill());
                } else {
                    loaded = true;
                    listener.onAdLoaded(AdView.this);
                    checkShown();
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
        listener = null;
    }

    @Override
    void onImpression() {
        if (!destroyed && listener != null) {
            listener.onLoggingImpression(this);
        }
    }

    @Override
    void onAdClick() {
        if (!destroyed && listener != null) {
            listener.onAdClicked(this);
        }
    }
}
