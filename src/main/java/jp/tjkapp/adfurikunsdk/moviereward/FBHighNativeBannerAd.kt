package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.facebook.ads.NativeBannerAd

/** A Facebook native banner ad and its view: its headline above its body text. */
internal class FBHighNativeBannerAd : FBNativeAdHolder<NativeBannerAd>() {
    private var bannerView: LinearLayout? = null

    override fun newAd(activity: Activity, placementId: String) = NativeBannerAd(activity, placementId)

    fun getNativeBannerAd(): NativeBannerAd? = ad

    /** Builds the loaded ad's view; a click anywhere on it is the ad's. */
    fun setup(activity: Activity) {
        // Does nothing while no ad is held.
        val loaded = ad ?: return
        val view = textLayout(activity, loaded)
        bannerView = view
        // The whole layout is the clickable view.
        loaded.registerViewForInteraction(view, null)
    }

    fun changeNativeAdViewSize(activity: Activity, width: Int, height: Int) {
        // Built on the first resize when setup() was not called; with no ad held the view stays
        // null and the size is not kept.
        if (bannerView == null) {
            setup(activity)
        }
        bannerView?.layoutParams = ViewGroup.LayoutParams(width, height)
    }

    fun getNativeBannerAdView(): View? = bannerView

    override fun release() {
        super.release()
        bannerView = null
    }
}
