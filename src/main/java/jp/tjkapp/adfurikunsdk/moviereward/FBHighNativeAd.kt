package jp.tjkapp.adfurikunsdk.moviereward

import com.facebook.ads.NativeAd

/** A Facebook native ad (an SDK with NativeBannerAd): shown as FBLowerNativeAd shows it, and told video from image. */
internal class FBHighNativeAd : FBLowerNativeAd() {
    /**
     * False while no ad is held.
     */
    fun isVideoAd(): Boolean = getNativeAd()?.adCreativeType == NativeAd.AdCreativeType.VIDEO
}
