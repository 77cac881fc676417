package jp.tjkapp.adfurikunsdk.moviereward;

import com.facebook.ads.MediaViewListener;

/** What FBLowerNativeAd reports of its media view: the SDK's media view callbacks. */
public interface FBLowerMediaViewListener extends MediaViewListener {
}
