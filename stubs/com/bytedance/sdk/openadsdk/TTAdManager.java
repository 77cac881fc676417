/*
 * Stand-in for Pangle's SDK, written for this project from how the project calls it,
 * not the vendor's code.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** Hands out ad loaders (TTAdSdk.getAdManager()). */
public final class TTAdManager {
    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
