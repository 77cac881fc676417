package jp.tjkapp.adfurikunsdk.moviereward;

import com.facebook.ads.MediaViewListener;

/** What FBHighNativeAd reports of its media view: the SDK's media view callbacks. */
public interface FBHighMediaViewListener extends MediaViewListener {
}
