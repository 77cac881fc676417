/*
 * Stand-in for MoPub's SDK, written for this project from how the project calls it, not the vendor's code.
 */
package com.mopub.nativeads;

/** Only tested with "is VideoNativeAd"; the stand-in itself fills static ads. */
public abstract class VideoNativeAd extends BaseNativeAd {
}
