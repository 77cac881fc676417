package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.facebook.ads.MediaView
import com.facebook.ads.MediaViewListener
import com.facebook.ads.NativeAd

/**
 * A Facebook native ad (an SDK without NativeBannerAd) and its view: its media above its headline
 * and body text.
 */
internal open class FBLowerNativeAd : FBNativeAdHolder<NativeAd>() {
    /**
     * Set before setup(): each MediaView takes the listener held when it is built.
     */
    private var mediaViewListener: MediaViewListener? = null
    private var nativeAdView: LinearLayout? = null
    private var mediaView: MediaView? = null

    fun setMediaViewListener(listener: MediaViewListener?) {
        mediaViewListener = listener
    }

    override fun newAd(activity: Activity, placementId: String) = NativeAd(activity, placementId)

    fun getNativeAd(): NativeAd? = ad

    /**
     * Builds the loaded ad's view at this size. A click on one of the clickable views, or on the
     * whole view when there are none, is the ad's.
     */
    fun setup(activity: Activity, width: Int, height: Int, clickables: ArrayList<View>?) {
        val loaded = ad ?: return
        val media = MediaView(activity).apply { setListener(mediaViewListener) }
        // The media goes in at index 0, above the headline and body.
        val view = textLayout(activity, loaded).apply { addView(media, 0) }
        nativeAdView = view
        mediaView = media
        changeNativeAdViewSize(width, height)
        loaded.registerViewForInteraction(view, media, clickables)
    }

    // The media takes four fifths of the height, the texts the rest.
    fun changeNativeAdViewSize(width: Int, height: Int) {
        nativeAdView?.layoutParams = ViewGroup.LayoutParams(width, height)
        // For a 300 x 250 view the media is 300 x 200 (250 * 4 / 5, integer division), leaving 50
        // for the texts.
        changeMediaViewSize(width, height * 4 / 5)
    }

    fun changeMediaViewSize(width: Int, height: Int) {
        // LinearLayout params because the media sits inside the vertical LinearLayout.
        mediaView?.layoutParams = LinearLayout.LayoutParams(width, height)
    }

    fun getNativeAdView(): View? = nativeAdView

    fun getMediaView(): MediaView? = mediaView

    /**
     * The ad is destroyed before its views are dropped.
     */
    override fun release() {
        super.release()
        nativeAdView = null
        mediaView = null
    }
}
