/*
 * Adapts an Adfurikun native video ad to MoPub's custom native event interface. loadNativeAd
 * checks the server extras for an app id, turns the requested width and height from dp into px,
 * wraps a new AdfurikunNativeAd in the inner MoPubNative and starts loading it. MoPubNative
 * registers its load and video listeners when it is built. A finished load copies the title and
 * description, starts playback and reports the ad as loaded, while a load error or null info
 * reports no fill. Playback start and clicks become MoPub impression and click notifications, and
 * onInvalidate or destroy release the wrapped ad.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.content.Context
import android.view.View
import com.mopub.nativeads.CustomEventNative
import com.mopub.nativeads.NativeErrorCode
import com.mopub.nativeads.StaticNativeAd

class AdfurikunMoPubNativeAd: CustomEventNative() {

    private val logTag = AdfurikunMoPubNativeAd::class.java.simpleName
    private var moPubNative: MoPubNative? = null

    override fun loadNativeAd(
        context: Context,
        customEventNativeListener: CustomEventNativeListener,
        localExtras: MutableMap<String, Any>,
        serverExtras: MutableMap<String, String>) {

        // An empty map fails at once with a configuration error, before any ad object is made.
        if (serverExtras.isEmpty()) {
            LogUtil.debug("adfurikun", "${logTag}: loadNativeAd No serverExtras provided")
            customEventNativeListener.onNativeAdFailed(NativeErrorCode.NATIVE_ADAPTER_CONFIGURATION_ERROR)
            return
        }

        // A missing key and a null or blank value all end in the same configuration error below.
        val appId = if (serverExtras.containsKey("appid")) serverExtras["appid"] else null
        LogUtil.debug("adfurikun", "${logTag}: appId:$appId")
        if (appId.isNullOrBlank()) {
            customEventNativeListener.onNativeAdFailed(NativeErrorCode.NATIVE_ADAPTER_CONFIGURATION_ERROR)
            return
        }
        LogUtil.debug("adfurikun", "${logTag}: localExtras:$localExtras")
        // Sizes come from localExtras as Int dp values, and a missing key counts as 0, which sends
        // both sizes to the fallback below.
        var width = Util.convertDpToPx(context, (localExtras[CUSTOM_EVENT_KEY_WIDTH] as Int?)?: 0)
        var height = Util.convertDpToPx(context, (localExtras[CUSTOM_EVENT_KEY_HEIGHT] as Int?)?:0)

        // Fall back to a default size when no valid size was given
        if (width <= 0 || height <= 0) {
            // Both sizes are replaced together, so a partial size is never kept: for example,
            // width 300 dp with no height gives 0 for height, and the ad uses 320 x 180 dp.
            width = Util.convertDpToPx(context, 320)
            height = Util.convertDpToPx(context, 180)
        }

        // A context that is not an Activity is passed on as null.
        val ad = AdfurikunNativeAd(context as? Activity, appId, width, height)
        // The wrapper attaches its listeners during construction, so they are in place before
        // loadAd starts the load.
        moPubNative = MoPubNative(ad, customEventNativeListener)
        moPubNative?.loadAd()
    }

    /**
     * Destroys the wrapped ad and drops the reference, so calling this again does nothing.
     */
    override fun onInvalidate() {
        moPubNative?.destroy()
        moPubNative = null
    }

    /**
     * The StaticNativeAd handed to MoPub. The renderer reads nativeView and isVideo from it, and
     * mCustomEventNativeAdListener receives the loaded or failed result.
     */
    inner class MoPubNative(nativeAd: AdfurikunNativeAd?, val mCustomEventNativeAdListener: CustomEventNativeListener): StaticNativeAd() {
        internal var adInfo : AdfurikunNativeAdInfo? = null
        private var nativeAd: AdfurikunNativeAd? = nativeAd
        private var loadListener: AdfurikunNativeAdLoadListener? = null
        private var videoListener: AdfurikunNativeAdVideoListener? = null

        /**
         * Listeners are set only when an ad is given; with null, loadAd and nativeView do nothing.
         */
        init {
            nativeAd?.let {nativeAd ->
                LogUtil.debug("adfurikun", "${logTag}: AdfurikunNativeAd init")
                nativeAd.setAdfurikunNativeAdLoadListener(getLoadListener())
                nativeAd.setAdfurikunNativeAdVideoListener(getVideoListener())
            }
        }

        /**
         * Read from the wrapped ad on each access, so it is null once destroy has run.
         */
        val nativeView : View?
            get() = this.nativeAd?.nativeAdView

        /**
         * Builds the listener on first call and returns the same instance afterwards.
         */
        private fun getLoadListener(): AdfurikunNativeAdLoadListener {
            if (loadListener == null)
                loadListener = object : AdfurikunNativeAdLoadListener {
                    override fun onNativeAdLoadFinish(info: AdfurikunNativeAdInfo?, appId: String?) {
                        LogUtil.debug("adfurikun", "${logTag}: AdfurikunNativeAdLoadListener.onNativeAdLoadFinish appId=$appId")
                        // Null info is treated as no fill, the same result as a load error.
                        if (info != null) {
                            adInfo = info
                            title = info.title
                            text = info.description
                            // Playback is started before MoPub hears that the ad loaded.
                            nativeAd?.play()
                            mCustomEventNativeAdListener.onNativeAdLoaded(this@MoPubNative)
                        } else {
                            mCustomEventNativeAdListener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL)
                        }
                    }

                    override fun onNativeAdLoadError(error: AdfurikunMovieError?, appId: String?) {
                        LogUtil.debug("adfurikun", "${logTag}: AdfurikunNativeAdLoadListener.onNativeAdLoadError appId=$appId, errorCode~${error?.errorCode}")
                        mCustomEventNativeAdListener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL)
                    }
                }

            return loadListener!!
        }

        private fun getVideoListener(): AdfurikunNativeAdVideoListener {
            if (videoListener == null)
                videoListener = object : AdfurikunNativeAdVideoListener {
                    override fun onNativeAdViewPlayStart(appId: String?) {
                        LogUtil.debug("adfurikun", "${logTag}: AdfurikunNativeAdVideoListener.onNativeAdViewPlayStart appId=$appId")
                        // Playback start, not rendering, is what reports an impression to MoPub.
                        notifyAdImpressed()
                    }

                    // Finish and failure are only logged and send nothing to MoPub.
                    override fun onNativeAdViewPlayFinish(appId: String?, isCompleteRead: Boolean) {
                        LogUtil.debug("adfurikun", "${logTag}: AdfurikunNativeAdVideoListener.onNativeAdViewPlayFinish appId=$appId")
                    }

                    override fun onNativeAdViewPlayFail(appId: String?, error: AdfurikunMovieError?) {
                        LogUtil.debug("adfurikun", "${logTag}: AdfurikunNativeAdVideoListener.onNativeAdViewPlayFail appId=$appId, errorCode=${error?.errorCode}")
                    }

                    override fun onNativeAdViewClicked(appId: String?) {
                        LogUtil.debug("adfurikun", "${logTag}: AdfurikunNativeAdVideoListener.onNativeAdViewClicked appId=$appId")
                        notifyAdClicked()
                    }
                }
            return videoListener!!
        }

        fun loadAd() {
            this.nativeAd?.load()
        }

        /**
         * True only when adInfo is set and its adNetworkKey starts with "6"; before a load or with
         * a null key the result is false.
         */
        fun isVideo(): Boolean {
            adInfo?.let {
                return it.adNetworkKey?.startsWith("6")?: false
            }
            return false
        }

        /**
         * Left empty, since impressions and clicks are reported through the video listener
         * instead.
         */
        override fun prepare(view: View) {
        }

        override fun clear(view: View) {
        }

        /**
         * After this, nativeView is null and loadAd does nothing.
         */
        override fun destroy() {
            this.nativeAd?.remove()
            this.nativeAd = null
        }
    }

    companion object {
        /**
         * Keys looked up in localExtras; their values must be Int dp values.
         */
        const val CUSTOM_EVENT_KEY_WIDTH = "custom_event_width"
        const val CUSTOM_EVENT_KEY_HEIGHT = "custom_event_height"
    }
}
