/*
 * Stand-in for Five's SDK (public API, com.five_corp.ad), written for this project from how the project calls it,
 * not the vendor's code.
 */
package com.five_corp.ad;

import android.content.Context;

public final class FiveAd {
    private static final String VERSION = "standin-1";
    private static final FiveAd SINGLETON = new FiveAd();
    private static volatile boolean initialized;

    private FiveAd() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** Initialization is immediate: ads can be loaded right after this returns. */
    public static void initialize(Context context, FiveAdConfig fiveAdConfig) {
        // Ignores both arguments, unlike Five's SDK.
        initialized = true;
    }

    public static String getSdkVersion() {
        return VERSION;
    }

    public static FiveAd getSingleton() {
        return SINGLETON;
    }

    public String getVersion() {
        return VERSION;
    }
}
