/*
 * Stand-in for Facebook Audience Network's SDK, written for this project from how the project
 * calls it (AdnetworkWorker_6016, BannerWorker_6016, LightAdWorker_6016, Util), not the vendor's code.
 */
package com.facebook.ads;

import android.content.Context;

import standin.StandIn;

/**
 * Present so that Util.isFBLowerVersion() (Class.forName("com.facebook.ads.NativeBannerAd"))
 * finds it and the workers take the newer SDK's path. LightAdWorker_6016 reads placementId on the
 * native banner ad its wrapper hands back, hence Ad. loadAd() answers later on the main looper
 * with onAdLoaded, or with onError(no fill, 1001) when a test called
 * StandIn.failNextLoad("facebook"); a loaded ad is shown through NativeBannerAdView.render. A
 * destroyed ad sends nothing more.
 */
public class NativeBannerAd implements Ad {
    private final String placementId;
    private NativeAdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public NativeBannerAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(NativeAdListener listener) {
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
                    listener.onError(NativeBannerAd.this, AdError.noFill());
                } else {
                    loaded = true;
                    listener.onAdLoaded(NativeBannerAd.this);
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

    /** The rendered view was seen. */
    void logImpression() {
        if (!destroyed && listener != null) {
            listener.onLoggingImpression(this);
        }
    }

    /** The rendered view was clicked. */
    void click() {
        if (!destroyed && listener != null) {
            listener.onAdClicked(this);
        }
    }
}
