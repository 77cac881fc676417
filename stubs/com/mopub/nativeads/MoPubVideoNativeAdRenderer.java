/*
 * Stand-in for MoPub's SDK, written for this project from how the project calls it, not the vendor's code.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Inflates the binder's layout; a VideoNativeAd carries nothing here to put into it. */
public class MoPubVideoNativeAdRenderer implements MoPubAdRenderer<VideoNativeAd> {
    private final MediaViewBinder mediaViewBinder;

    public MoPubVideoNativeAdRenderer(MediaViewBinder mediaViewBinder) {
        this.mediaViewBinder = mediaViewBinder;
    }

    @Override
    public View createAdView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(mediaViewBinder.layoutId, parent, false);
    }

    /**
     * Empty here; MoPub's renderer fills the media, title and text views.
     */
    @Override
    public void renderAdView(View view, VideoNativeAd ad) {
    }

    @Override
    public boolean supports(BaseNativeAd nativeAd) {
        return nativeAd instanceof VideoNativeAd;
    }
}
