/*
 * Stand-in for MoPub's SDK, written for this project from how the project calls it, not the vendor's code.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * A filled native ad: its renderer builds and fills the view, and the impression and clicks of the
 * prepared view reach the MoPubNativeEventListener.
 */
public class NativeAd {
    public interface MoPubNativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }

    private final String adUnitId;
    private final BaseNativeAd baseNativeAd;
    private final MoPubAdRenderer<?> renderer;
    private volatile MoPubNativeEventListener eventListener;
    private volatile View preparedView;

    NativeAd(String adUnitId, BaseNativeAd baseNativeAd, MoPubAdRenderer<?> renderer) {
        this.adUnitId = adUnitId;
        this.baseNativeAd = baseNativeAd;
        this.renderer = renderer;
        baseNativeAd.setNativeEventListener(new BaseNativeAd.NativeEventListener() {
            @Override
            public void onAdImpressed() {
                MoPubNativeEventListener l = eventListener;
                if (l != null) {
                    l.onImpression(preparedView);
                }
            }

            @Override
            public void onAdClicked() {
                MoPubNativeEventListener l = eventListener;
                if (l != null) {
                    l.onClick(preparedView);
                }
            }
        });
    }

    public BaseNativeAd getBaseNativeAd() {
        return baseNativeAd;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public View createAdView(Context context, ViewGroup parent) {
        return renderer.createAdView(context, parent);
    }

    public void prepare(View view) {
        preparedView = view;
        baseNativeAd.prepare(view);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void renderAdView(View view) {
        ((MoPubAdRenderer) renderer).renderAdView(view, baseNativeAd);
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void destroy() {
        View view = preparedView;
        if (view != null) {
            baseNativeAd.clear(view);
        }
        baseNativeAd.destroy();
        eventListener = null;
    }
}
