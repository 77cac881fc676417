/*
 * Stand-in for Facebook Audience Network's SDK, written for this project from how the project
 * calls it (AdnetworkWorker_6016, BannerWorker_6016, LightAdWorker_6016, Util), not the vendor's code.
 */
package com.facebook.ads;

import android.content.Context;

/**
 * A native banner ad (see NativeAdBase for loading, impression and clicks). Its presence also lets
 * Util.isFBLowerVersion() (Class.forName("com.facebook.ads.NativeBannerAd")) find it, so the
 * workers take the newer SDK's path.
 */
public class NativeBannerAd extends NativeAdBase {
    public NativeBannerAd(Context context, String placementId) {
        super(context, placementId);
    }
}
