/*
 * Stand-in for Facebook Audience Network's SDK, written for this project from how the project
 * calls it (AdnetworkWorker_6016, BannerWorker_6016, LightAdWorker_6016, Util), not the vendor's code.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import java.util.List;

/** A native ad with a media view (see NativeAdBase for loading, impression and clicks). */
public class NativeAd extends NativeAdBase {
    public enum AdCreativeType {
        IMAGE,
        VIDEO
    }

    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    /** The stand-in's native ads are image ads. */
    public AdCreativeType getAdCreativeType() {
        // Fixed here; the real ad reports its creative's type.
        return AdCreativeType.IMAGE;
    }

    /** Shows the ad's image in the media view (a plain grey placeholder), then registers the view. */
    public void registerViewForInteraction(View view, MediaView mediaView, List<View> clickableViews) {
        if (mediaView != null && isAdLoaded()) {
            mediaView.setBackgroundColor(Color.GRAY);
        }
        registerViewForInteraction(view, clickableViews);
    }
}
