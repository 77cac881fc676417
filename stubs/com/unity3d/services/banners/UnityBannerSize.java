/*
 * Stand-in for Unity Ads' SDK, written for this project from how the project calls it,
 * not the vendor's code.
 */
package com.unity3d.services.banners;

import android.content.Context;

/** A banner size in dp. */
public class UnityBannerSize {
    final int width;
    final int height;

    private UnityBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The size for this device: the standard 320x50 dp banner. */
    public static UnityBannerSize getDynamicSize(Context context) {
        return new UnityBannerSize(320, 50);
    }
}
