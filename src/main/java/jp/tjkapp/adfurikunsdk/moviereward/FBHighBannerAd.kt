package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.view.View
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.NativeAdListener
import com.facebook.ads.NativeBannerAd
import com.facebook.ads.NativeBannerAdView

/**
 * A Facebook banner on the SDKs that have NativeBannerAd: a native banner ad, rendered as a 50 dp
 * banner view once it has loaded. Its listener hears the ad's callbacks, after the view exists.
 */
class FBHighBannerAd {
    /**
     * Read at each callback, so a listener set after load() still hears the callbacks that follow.
     */
    private var listener: FBHighNativeAdListener? = null
    var bannerAd: NativeBannerAd? = null
        private set
    var bannerAdView: View? = null
        private set

    fun setNativeAdListener(listener: FBHighNativeAdListener?) {
        this.listener = listener
    }

    /** Loads a new ad for the placement, in place of any earlier one. */
    fun load(activity: Activity, placementId: String) {
        // The previous ad is destroyed and its view dropped before the new one is made.
        release()
        val ad = NativeBannerAd(activity, placementId)
        ad.setAdListener(object : NativeAdListener {
            override fun onAdLoaded(loaded: Ad?) {
                // Rendered before the listener runs, so bannerAdView is already set when
                // onAdLoaded is heard.
                bannerAdView = NativeBannerAdView.render(activity, ad, NativeBannerAdView.Type.HEIGHT_50)
                listener?.onAdLoaded(loaded)
            }

            override fun onError(failed: Ad?, error: AdError?) {
                listener?.onError(failed, error)
            }

            override fun onAdClicked(clicked: Ad?) {
                listener?.onAdClicked(clicked)
            }

            override fun onLoggingImpression(seen: Ad?) {
                listener?.onLoggingImpression(seen)
            }

            override fun onMediaDownloaded(downloaded: Ad?) {
                listener?.onMediaDownloaded(downloaded)
            }
        })
        // Kept before loadAd(), so release() can destroy it while it is still loading.
        bannerAd = ad
        ad.loadAd()
    }

    fun release() {
        bannerAd?.destroy()
        bannerAd = null
        bannerAdView = null
    }
}
