/*
 * Stand-in for MoPub's SDK, written for this project from how the project calls it, not the vendor's code.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.mopub.common.LifecycleListener;
import com.mopub.common.MoPubReward;

/**
 * Base of a MoPub custom event. The host playing MoPub's part sets mLoadListener and
 * mInteractionListener, then calls load(...) and show().
 */
public abstract class BaseAd {
    public interface LoadListener {
        void onAdLoaded();

        void onAdLoadFailed(MoPubErrorCode errorCode);
    }

    public interface InteractionListener {
        void onAdShown();

        void onAdImpression();

        void onAdClicked();

        void onAdDismissed();

        void onAdComplete(MoPubReward reward);

        void onAdFailed(MoPubErrorCode errorCode);
    }

    public LoadListener mLoadListener;
    public InteractionListener mInteractionListener;

    public BaseAd() {
    }

    public abstract LifecycleListener getLifecycleListener();

    public abstract boolean checkAndInitializeSdk(Activity launcherActivity, AdData adData);

    public abstract void load(Context context, AdData adData);

    public abstract String getAdNetworkId();

    public abstract View getAdView();

    public abstract void onInvalidate();

    /** View ads are not shown through this call; full-screen custom events override it. */
    public void show() {
    }
}
