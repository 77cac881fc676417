/*
 * Stand-in for Vungle's SDK, written for this project from how the project calls it,
 * not the vendor's code.
 */
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

import standin.StandIn;

/**
 * Banner loading. loadBanner() answers later with onAdLoad(id), or with
 * onError(id, VungleException(NO_SERVE)) when the SDK is not initialized or after
 * StandIn.failNextLoad("vungle"). getBanner() then hands out the loaded banner once.
 */
public final class Banners {
    /** The stand-in's code for "no ad to serve". */
    private static final int NO_SERVE = 1;
    /** The stand-in's code for "not initialized". */
    private static final int NOT_INITIALIZED = 9;

    private static final Set<String> loaded = new HashSet<>();

    private Banners() {
    }

    public static void loadBanner(final String placementId, AdConfig.AdSize size, final LoadAdCallback callback) {
        final VungleException failure;
        if (!Vungle.isInitialized()) {
            failure = new VungleException(NOT_INITIALIZED, "Vungle is not initialized");
        } else if (StandIn.takeFailure("vungle")) {
            failure = new VungleException(NO_SERVE, "No ad to serve for placement " + placementId);
        } else {
            failure = null;
        }
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (failure != null) {
                    if (callback != null) {
                        callback.onError(placementId, failure);
                    }
                    return;
                }
                loaded.add(placementId);
                if (callback != null) {
                    callback.onAdLoad(placementId);
                }
            }
        });
    }

    /** The banner loaded for this placement, or null when none is loaded. */
    public static VungleBanner getBanner(String placementId, AdConfig.AdSize size, PlayAdCallback callback) {
        if (placementId == null || !loaded.remove(placementId) || Vungle.context == null) {
            return null;
        }
        return new VungleBanner(Vungle.context, placementId, size, callback);
    }
}
