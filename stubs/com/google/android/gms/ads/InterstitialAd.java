/*
 * Stand-in for Google Mobile Ads' SDK, written for this project from how the project calls it
 * (AdNetworkWorker_6019, BannerWorker_6019, LightAdWorker_6019), not the vendor's code.
 */
package com.google.android.gms.ads;

import android.content.Context;

import standin.StandIn;

/**
 * A full-screen interstitial. loadAd() answers later on the main looper with AdListener.onAdLoaded(),
 * or with onAdFailedToLoad(3) (no fill) when a test called StandIn.failNextLoad("google").
 * isLoading is true while a load is in flight; isLoaded only after onAdLoaded. show() of a loaded ad
 * posts onAdOpened, onAdImpression and onAdClosed in that order, and StandIn.clickShownAd() then
 * reports onAdClicked. A shown ad is used up (isLoaded turns false); show() without a loaded ad does
 * nothing.
 */
public class InterstitialAd {
    private static final int ERROR_CODE_NO_FILL = 3;

    private String adUnitId;
    private AdListener adListener;
    private boolean loading;
    private boolean loaded;

    public InterstitialAd(Context context) {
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

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadAd(AdRequest request) {
        // The request is ignored; StandIn, not Google's servers, decides the outcome.
        final boolean fail = StandIn.takeFailure("google");
        loading = true;
        loaded = false;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                loaded = !fail;
                AdListener listener = adListener;
                if (listener == null) {
                    return;
                }
                if (fail) {
                    listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                } else {
                    listener.onAdLoaded();
                }
            }
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        StandIn.setShownAdClick(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }
        });
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdOpened();
                }
            }
        });
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdImpression();
                }
            }
        });
        // Closed at once; the real ad stays up until the user dismisses it.
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }
        });
    }
}
