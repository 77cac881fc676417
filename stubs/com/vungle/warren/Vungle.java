/*
 * Stand-in for Vungle's SDK, written for this project from how the project calls it,
 * not the vendor's code.
 */
package com.vungle.warren;

import android.content.Context;

import standin.StandIn;

/** Process-wide Vungle state: init() answers later with onSuccess, and from then on the SDK is initialized. */
public final class Vungle {
    static Context context;
    private static boolean initialized;

    private Vungle() {
    }

    /**
     * Ignores appId and never calls onError, unlike Vungle's SDK.
     */
    public static void init(String appId, Context context, final InitCallback callback) {
        Vungle.context = context;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                initialized = true;
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
