/*
 * Stand-in for MoPub's SDK, written for this project from how the project calls it, not the vendor's code.
 */
package com.mopub.mobileads;

import android.app.Activity;

import standin.StandIn;

public class MoPubInterstitial {
    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);
    }

    private final Activity activity;
    private final String adUnitId;
    private volatile InterstitialAdListener listener;
    private volatile boolean ready;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** True from the loaded callback until the ad is shown. */
    public boolean isReady() {
        return ready;
    }

    public void load() {
        // Whether the load fails comes from StandIn.takeFailure("mopub") rather than a network
        // request, and a failure is always reported as NO_FILL; the activity and ad unit id are
        // kept but never used.
        final boolean fail = StandIn.takeFailure("mopub");
        ready = false;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                InterstitialAdListener l = listener;
                if (fail) {
                    if (l != null) {
                        l.onInterstitialFailed(MoPubInterstitial.this, MoPubErrorCode.NO_FILL);
                    }
                } else {
                    ready = true;
                    if (l != null) {
                        l.onInterstitialLoaded(MoPubInterstitial.this);
                    }
                }
            }
        });
    }

    /** Shows the loaded ad: shown, then dismissed; a click can be performed while it is the shown ad. */
    public void show() {
        // Showing an ad that is not ready does nothing here and reports nothing to the listener.
        if (!ready) {
            return;
        }
        ready = false;
        StandIn.setShownAdClick(new Runnable() {
            @Override
            public void run() {
                InterstitialAdListener l = listener;
                if (l != null) {
                    l.onInterstitialClicked(MoPubInterstitial.this);
                }
            }
        });
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                InterstitialAdListener l = listener;
                if (l != null) {
                    l.onInterstitialShown(MoPubInterstitial.this);
                }
            }
        });
        // Dismissal is posted right after the shown callback, without any user closing the ad as
        // in the MoPub SDK.
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                InterstitialAdListener l = listener;
                if (l != null) {
                    l.onInterstitialDismissed(MoPubInterstitial.this);
                }
            }
        });
    }
}
