package jp.tjkapp.adfurikunsdk.moviereward;

import com.facebook.ads.AdListener;

/** What FBLowerNativeAd reports of a Facebook native ad: the SDK's ad callbacks. */
public interface FBLowerNativeAdListener extends AdListener {
}
