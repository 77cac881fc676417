/*
 * Stand-in for MoPub's SDK, written for this project from how the project calls it, not the vendor's code.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import standin.StandIn;

/**
 * A request fills with a static native ad, handed over in a NativeAd that renders with the first
 * registered renderer supporting it.
 */
public class MoPubNative {
    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }

    private final String adUnitId;
    private volatile MoPubNativeNetworkListener networkListener;
    private final List<MoPubAdRenderer<?>> renderers = new ArrayList<>();
    private volatile boolean destroyed;

    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener networkListener) {
        this.adUnitId = adUnitId;
        this.networkListener = networkListener;
    }

    public void registerAdRenderer(MoPubAdRenderer<?> renderer) {
        synchronized (renderers) {
            renderers.add(renderer);
        }
    }

    /**
     * The request parameters are ignored here, whereas in MoPub they carry request details such as
     * keywords and desired assets.
     */
    public void makeRequest(RequestParameters requestParameters) {
        final boolean fail = StandIn.takeFailure("mopub");
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                MoPubNativeNetworkListener l = networkListener;
                if (destroyed || l == null) {
                    return;
                }
                if (fail) {
                    l.onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
                    return;
                }
                FilledAd ad = new FilledAd(adUnitId);
                MoPubAdRenderer<?> renderer = rendererFor(ad);
                if (renderer == null) {
                    l.onNativeFail(NativeErrorCode.NATIVE_ADAPTER_CONFIGURATION_ERROR);
                    return;
                }
                l.onNativeLoad(new NativeAd(adUnitId, ad, renderer));
            }
        });
    }

    public void destroy() {
        destroyed = true;
        networkListener = null;
    }

    private MoPubAdRenderer<?> rendererFor(BaseNativeAd ad) {
        synchronized (renderers) {
            for (MoPubAdRenderer<?> renderer : renderers) {
                if (renderer.supports(ad)) {
                    return renderer;
                }
            }
        }
        return null;
    }

    /**
     * The ad a request fills with. Once prepared on a view, it reports its impression on the main
     * looper, and a performClick() on that view reports a click.
     */
    private static final class FilledAd extends StaticNativeAd {
        private volatile boolean destroyed;
        private boolean impressed;

        FilledAd(String adUnitId) {
            setTitle("MoPub stand-in ad");
            setText("ad unit " + adUnitId);
        }

        @Override
        public void prepare(View view) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!destroyed) {
                        notifyAdClicked();
                    }
                }
            });
            // The impression is posted as soon as the view is prepared, without the visibility
            // tracking that MoPub uses before counting one.
            StandIn.post(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed && !impressed) {
                        impressed = true;
                        notifyAdImpressed();
                    }
                }
            });
        }

        @Override
        public void clear(View view) {
            view.setOnClickListener(null);
        }

        @Override
        public void destroy() {
            destroyed = true;
        }
    }
}
