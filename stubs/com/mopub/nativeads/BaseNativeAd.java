/*
 * Stand-in for MoPub's SDK, written for this project from how the project calls it, not the vendor's code.
 */
package com.mopub.nativeads;

import android.view.View;

/**
 * A native ad as an ad source hands it over. notifyAdImpressed() and notifyAdClicked() reach the
 * listener set with setNativeEventListener (NativeAd sets one; a host playing MoPub can too).
 */
public abstract class BaseNativeAd {
    public interface NativeEventListener {
        void onAdImpressed();

        void onAdClicked();
    }

    private volatile NativeEventListener nativeEventListener;

    public void setNativeEventListener(NativeEventListener nativeEventListener) {
        this.nativeEventListener = nativeEventListener;
    }

    public abstract void prepare(View view);

    public abstract void clear(View view);

    public abstract void destroy();

    protected final void notifyAdImpressed() {
        NativeEventListener l = nativeEventListener;
        if (l != null) {
            l.onAdImpressed();
        }
    }

    protected final void notifyAdClicked() {
        NativeEventListener l = nativeEventListener;
        if (l != null) {
            l.onAdClicked();
        }
    }
}
