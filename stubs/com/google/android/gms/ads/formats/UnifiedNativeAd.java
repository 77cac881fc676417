/*
 * Stand-in for Google Mobile Ads' SDK, written for this project from how the project calls it
 * (AdNetworkWorker_6019, BannerWorker_6019, LightAdWorker_6019), not the vendor's code.
 */
package com.google.android.gms.ads.formats;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.VideoController;

/**
 * A native ad handed out by the stand-in's AdLoader: an image ad (its VideoController has no video
 * content) with a headline, body, advertiser, call to action and a plain icon. Once a
 * UnifiedNativeAdView shows it, its impression and clicks go to the AdLoader's AdListener.
 */
public abstract class UnifiedNativeAd {
    private final AdListener adListener;
    private final VideoController videoController = new VideoController() {
    };
    private final Image icon = new Image(new ColorDrawable(Color.GRAY));
    private boolean impressionRecorded;
    private boolean destroyed;

    /** Made by the stand-in's AdLoader only. */
    protected UnifiedNativeAd(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Headline, body, advertiser and call to action are fixed text here; the SDK returns the
     * served ad's assets, some of which may be null.
     */
    public String getHeadline() {
        return "Stand-in native ad";
    }

    public String getBody() {
        return "A native ad from the Google Mobile Ads stand-in.";
    }

    public String getAdvertiser() {
        return "Stand-in advertiser";
    }

    public String getCallToAction() {
        return "Open";
    }

    public Image getIcon() {
        return icon;
    }

    public VideoController getVideoController() {
        return videoController;
    }

    public void destroy() {
        destroyed = true;
    }

    /** The first time a view shows the ad: AdListener.onAdImpression(). */
    void recordImpression() {
        if (destroyed || impressionRecorded) {
            return;
        }
        impressionRecorded = true;
        if (adListener != null) {
            adListener.onAdImpression();
        }
    }

    /** A click on the view showing the ad: AdListener.onAdOpened() and onAdClicked(). */
    void performAdClick() {
        if (destroyed || adListener == null) {
            return;
        }
        adListener.onAdOpened();
        adListener.onAdClicked();
    }

    /** An image asset of the ad; the project reads its drawable. */
    public static final class Image {
        private final Drawable drawable;

        private Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }

    /** Written as {@code object : UnifiedNativeAd.OnUnifiedNativeAdLoadedListener { ... }}. */
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
