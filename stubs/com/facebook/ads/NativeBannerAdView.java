/*
 * Stand-in for Facebook Audience Network's SDK, written for this project from how the project
 * calls it (AdnetworkWorker_6016, BannerWorker_6016, LightAdWorker_6016, Util), not the vendor's code.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * Renders a loaded native banner ad as a view of the SDK's own layout. The view logs the ad's
 * impression the first time it is shown, and performClick() on it reports onAdClicked.
 */
public final class NativeBannerAdView {
    /** The layouts: their height in dp. */
    public enum Type {
        HEIGHT_50(50),
        HEIGHT_100(100),
        HEIGHT_120(120);

        final int height;

        Type(int height) {
            this.height = height;
        }
    }

    private NativeBannerAdView() {
    }

    public static View render(Context context, final NativeBannerAd ad, Type type) {
        ImpressionLayout view = new ImpressionLayout(context) {
            @Override
            boolean isAdLoaded() {
                return ad.isAdLoaded();
            }

            @Override
            void onImpression() {
                ad.logImpression();
            }

            @Override
            void onAdClick() {
                ad.click();
            }
        };
        // A blank view here; the real one draws the ad's content.
        view.setMinimumHeight(Math.round(type.height * context.getResources().getDisplayMetrics().density));
        return view;
    }
}
