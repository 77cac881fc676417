/*
 * Stand-in for Google Mobile Ads' SDK, written for this project from how the project calls it
 * (AdNetworkWorker_6019, BannerWorker_6019, LightAdWorker_6019), not the vendor's code.
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

import standin.StandIn;

/**
 * A banner view (the workers hand it out as their ad View). loadAd() answers later on the main
 * looper with AdListener.onAdLoaded() and then onAdImpression(), or with onAdFailedToLoad(3) (no
 * fill) when a test called StandIn.failNextLoad("google"). Once loaded, performClick() on the view
 * reports onAdOpened and onAdClicked. A destroyed view sends nothing more.
 */
public class PublisherAdView extends FrameLayout {
    private static final int ERROR_CODE_NO_FILL = 3;

    private String adUnitId;
    private AdListener adListener;
    private AdSize[] adSizes;
    private boolean loaded;
    private boolean destroyed;

    public PublisherAdView(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AdListener listener = adListener;
                if (!loaded || destroyed || listener == null) {
                    return;
                }
                listener.onAdOpened();
                listener.onAdClicked();
            }
        });
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes;
    }

    /**
     * Loads with no ad unit ID or size set; the SDK throws IllegalStateException then.
     */
    public void loadAd(PublisherAdRequest request) {
        final boolean fail = StandIn.takeFailure("google");
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = adListener;
                if (destroyed || listener == null) {
                    return;
                }
                if (fail) {
                    listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                    return;
                }
                loaded = true;
                listener.onAdLoaded();
                StandIn.post(new Runnable() {
                    @Override
                    public void run() {
                        AdListener current = adListener;
                        if (!destroyed && current != null) {
                            current.onAdImpression();
                        }
                    }
                });
            }
        });
    }

    public void resume() {
    }

    /**
     * Does nothing here; the SDK pauses extra processing for the view.
     */
    public void pause() {
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
