package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.view.View
import com.facebook.ads.AdListener
import com.facebook.ads.AdSize
import com.facebook.ads.AdView

/**
 * A Facebook banner on the SDKs without NativeBannerAd: the SDK's 50 dp banner ad, which is itself
 * the view it shows.
 */
class FBLowerBannerAd {
    /**
     * Handed to each new AdView at load(); a later change does not reach an ad already loading.
     */
    private var listener: AdListener? = null
    var bannerAd: AdView? = null
        private set
    /**
     * The AdView is its own view, so this is null exactly when no ad is held.
     */
    val bannerAdView: View?
        get() = bannerAd

    fun setNativeAdListener(listener: AdListener?) {
        this.listener = listener
    }

    /** Loads a new ad for the placement, in place of any earlier one. */
    fun load(activity: Activity, placementId: String) {
        release()
        bannerAd = AdView(activity, placementId, AdSize.BANNER_HEIGHT_50).apply {
            setAdListener(listener)
            loadAd()
        }
    }

    fun release() {
        bannerAd?.destroy()
        bannerAd = null
    }
}
