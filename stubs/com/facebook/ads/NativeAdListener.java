/*
 * Stand-in for Facebook Audience Network's SDK, written for this project from how the project
 * calls it (AdnetworkWorker_6016, BannerWorker_6016, LightAdWorker_6016, Util), not the vendor's code.
 */
package com.facebook.ads;

/** Callbacks of a native or native-banner ad: those of any ad, and the download of its media. */
public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
