package jp.tjkapp.adfurikunsdk.moviereward;

import com.facebook.ads.Ad;
import com.facebook.ads.AdListener;

/**
 * What the FBHigh* wrappers report of a Facebook native or native-banner ad: the SDK's ad
 * callbacks, and the download of its media.
 */
public interface FBHighNativeAdListener extends AdListener {
    /**
     * Heard from the wrapped ad's NativeAdListener, beside the AdListener callbacks.
     */
    void onMediaDownloaded(Ad ad);
}
