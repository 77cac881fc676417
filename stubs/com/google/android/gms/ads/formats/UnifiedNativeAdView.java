/*
 * Stand-in for Google Mobile Ads' SDK, written for this project from how the project calls it
 * (AdNetworkWorker_6019, BannerWorker_6019, LightAdWorker_6019), not the vendor's code.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import standin.StandIn;

/**
 * The view that shows a UnifiedNativeAd, inflated from the project's layout (its root). The asset
 * views are assigned first; setNativeAd(ad) then makes a click on this view or on any assigned
 * asset view (performClick()) report AdListener.onAdOpened() and onAdClicked(), and posts the ad's
 * impression (AdListener.onAdImpression(), once per ad) on the main looper. destroy() unbinds the ad.
 */
public class UnifiedNativeAdView extends FrameLayout {
    private MediaView mediaView;
    private View headlineView;
    private View bodyView;
    private View callToActionView;
    private View iconView;
    private View advertiserView;
    private View starRatingView;
    private View priceView;
    private View storeView;
    private UnifiedNativeAd nativeAd;

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaView getMediaView() {
        return mediaView;
    }

    public void setMediaView(MediaView view) {
        mediaView = view;
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public View getBodyView() {
        return bodyView;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public View getIconView() {
        return iconView;
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public View getAdvertiserView() {
        return advertiserView;
    }

    public void setAdvertiserView(View view) {
        advertiserView = view;
    }

    public View getStarRatingView() {
        return starRatingView;
    }

    public void setStarRatingView(View view) {
        starRatingView = view;
    }

    public View getPriceView() {
        return priceView;
    }

    public void setPriceView(View view) {
        priceView = view;
    }

    public View getStoreView() {
        return storeView;
    }

    public void setStoreView(View view) {
        storeView = view;
    }

    /**
     * The MediaView stays empty here; the SDK fills it with the ad's media.
     */
    public void setNativeAd(final UnifiedNativeAd ad) {
        nativeAd = ad;
        OnClickListener click = ad == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nativeAd == ad) {
                    ad.performAdClick();
                }
            }
        };
        setClick(this, click);
        View[] assets = {mediaView, headlineView, bodyView, callToActionView, iconView,
                advertiserView, starRatingView, priceView, storeView};
        for (View asset : assets) {
            setClick(asset, click);
        }
        // Posted whether or not the view is on screen; the SDK counts the impression only once the
        // ad is visible.
        if (ad != null) {
            StandIn.post(new Runnable() {
                @Override
                public void run() {
                    if (nativeAd == ad) {
                        ad.recordImpression();
                    }
                }
            });
        }
    }

    public void destroy() {
        setNativeAd(null);
    }

    private static void setClick(View view, OnClickListener click) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(click);
        if (click == null) {
            view.setClickable(false);
        }
    }
}
