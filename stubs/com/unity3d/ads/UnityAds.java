/*
 * Stand-in for Unity Ads' SDK, written for this project from how the project calls it,
 * not the vendor's code.
 */
package com.unity3d.ads;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

import standin.StandIn;

/**
 * Process-wide Unity Ads state: one global listener receives the callbacks of every placement.
 * A load answers later with onUnityAdsReady (or, after StandIn.failNextLoad("unityads"), with
 * onUnityAdsError(NO_FILL, ...)); a show of a ready placement answers with start, then finish
 * (COMPLETED). The listener has no click callback, so a click on a shown ad reports nothing.
 */
public final class UnityAds {
    private static boolean initialized;
    private static boolean debugMode;
    private static IUnityAdsListener listener;
    private static final Set<String> readyPlacements = new HashSet<>();

    private UnityAds() {
    }

    /** How a show ended. */
    public enum FinishState {
        COMPLETED
    }

    /** Errors reported through IUnityAdsListener.onUnityAdsError. */
    public enum UnityAdsError {
        SHOW_ERROR,
        VIDEO_PLAYER_ERROR,
        /** A load found no ad to deliver. */
        NO_FILL
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * gameId and testMode are ignored, and isInitialized() turns true at once; Unity Ads
     * initializes in the background with the game id.
     */
    public static void initialize(Activity activity, String gameId, boolean testMode) {
        initialized = true;
    }

    /**
     * Stored only; Unity Ads uses it to turn on debug logging.
     */
    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void setListener(IUnityAdsListener unityAdsListener) {
        listener = unityAdsListener;
    }

    public static boolean isReady(String placementId) {
        return placementId != null && readyPlacements.contains(placementId);
    }

    public static void load(final String placementId) {
        if (StandIn.takeFailure("unityads")) {
            StandIn.post(new Runnable() {
                @Override
                public void run() {
                    IUnityAdsListener current = listener;
                    if (current != null) {
                        current.onUnityAdsError(UnityAdsError.NO_FILL, "no fill for placement " + placementId);
                    }
                }
            });
            return;
        }
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                readyPlacements.add(placementId);
                IUnityAdsListener current = listener;
                if (current != null) {
                    current.onUnityAdsReady(placementId);
                }
            }
        });
    }

    public static void show(Activity activity, final String placementId) {
        if (!isReady(placementId)) {
            StandIn.post(new Runnable() {
                @Override
                public void run() {
                    IUnityAdsListener current = listener;
                    if (current != null) {
                        current.onUnityAdsError(UnityAdsError.SHOW_ERROR, "placement " + placementId + " is not ready");
                    }
                }
            });
            return;
        }
        // The ad is spent by showing it: the placement needs a new load before it is ready again.
        readyPlacements.remove(placementId);
        // IUnityAdsListener has no click callback: a click on this ad reports nothing.
        StandIn.setShownAdClick(null);
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                IUnityAdsListener current = listener;
                if (current != null) {
                    current.onUnityAdsStart(placementId);
                }
            }
        });
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                IUnityAdsListener current = listener;
                if (current != null) {
                    current.onUnityAdsFinish(placementId, FinishState.COMPLETED);
                }
            }
        });
    }
}
