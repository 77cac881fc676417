/*
 * Stand-in for Google Mobile Ads' SDK, written for this project from how the project calls it
 * (AdNetworkWorker_6019, BannerWorker_6019, LightAdWorker_6019), not the vendor's code.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import standin.StandIn;

/**
 * Loads native ads. loadAd() answers later on the main looper: with
 * OnUnifiedNativeAdLoadedListener.onUnifiedNativeAdLoaded(ad) and then AdListener.onAdLoaded(), or,
 * when a test called StandIn.failNextLoad("google"), with AdListener.onAdFailedToLoad(3) (no fill).
 * Impression and click events of the ad go to the same AdListener once the ad is bound to a
 * UnifiedNativeAdView (see UnifiedNativeAdView.setNativeAd).
 */
public class AdLoader {
    private static final int ERROR_CODE_NO_FILL = 3;

    private final String adUnitId;
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener unifiedListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        adUnitId = builder.adUnitId;
        unifiedListener = builder.unifiedListener;
        adListener = builder.adListener;
    }

    public void loadAd(PublisherAdRequest request) {
        // The request is ignored and StandIn picks the outcome; the real loader sends it to
        // Google.
        final boolean fail = StandIn.takeFailure("google");
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (fail) {
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                    }
                    return;
                }
                UnifiedNativeAd ad = new UnifiedNativeAd(adListener) {
                };
                if (unifiedListener != null) {
                    unifiedListener.onUnifiedNativeAdLoaded(ad);
                }
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public static class Builder {
        private final String adUnitId;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener unifiedListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            unifiedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
