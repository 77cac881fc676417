/*
 * Stand-in for Facebook Audience Network's SDK, written for this project from how the project
 * calls it (AdnetworkWorker_6016, BannerWorker_6016, LightAdWorker_6016, Util), not the vendor's code.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The view a native ad's media shows in (NativeAd.registerViewForInteraction). The stand-in's ads
 * are image ads, so no video plays and the listener is only kept.
 */
public class MediaView extends FrameLayout {
    private MediaViewListener listener;

    public MediaView(Context context) {
        super(context);
    }

    /**
     * Stored but never called, unlike Facebook's.
     */
    public void setListener(MediaViewListener listener) {
        this.listener = listener;
    }
}
