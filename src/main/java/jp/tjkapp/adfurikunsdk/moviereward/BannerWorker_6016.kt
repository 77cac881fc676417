/*
 * Shows Audience Network banners through one of two wrappers, FBLowerBannerAd or FBHighBannerAd,
 * chosen in initWorker by Util.isFBLowerVersion(). Only the chosen wrapper is created, so the
 * other methods act on whichever one is non-null. initWorker reads the placement id and options
 * and must run before preload, which loads on the UI thread. On load, notifyLoaded briefly adds
 * the banner view invisibly to the activity's content view, then after 500 ms removes it, reports
 * the load and sets isLoaded, which isPrepared checks. play only makes the view visible, and the
 * listeners forward impressions, clicks and errors to the base class.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.view.View
import android.view.ViewGroup
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSettings

open class BannerWorker_6016 : BannerWorker() {

    private var placementId: String? = null
    /**
     * Parsed with toBoolean, so any text other than "true" in any letter case leaves it false.
     */
    private var fromRoot: Boolean = false
    /**
     * Captured once in initWorker; it selects which wrapper, listener and view every other method
     * uses.
     */
    private var isLowerVersion = false
    private var lowerBannerAd: FBLowerBannerAd? = null
    private var highBannerAd: FBHighBannerAd? = null
    private var lowerAdListener: AdListener? = null
    private var highAdListener: FBHighNativeAdListener? = null
    /**
     * Set only by the delayed task in notifyLoaded and never reset in this class.
     */
    private var isLoaded = false
    /**
     * The content view the banner was added to by attachBannerView; null whenever the banner is
     * not attached.
     */
    private var parentView: ViewGroup? = null
    /**
     * Defaults to 3 and is replaced from the banner_type option; toInt() throws
     * NumberFormatException on non-numeric text.
     */
    private var bannerType = 3

    override fun initWorker() {

        LogUtil.debug("adfurikun", "${getLogPrefix()}: init")

        getOptions()?.let {
            placementId = it.getString("placement_id")
            it.getString("from_root")?.let { value -> fromRoot = value.toBoolean() }
            it.getString("banner_type")?.let { value -> bannerType = value.toInt() }
        }

        // A blank placement id ends init before either wrapper exists, so preload loads nothing
        // and isPrepared stays false.
        if (placementId.isNullOrBlank()) {
            LogUtil.debug_e("adfurikun", "${getLogPrefix()}: init is failed. placement_id is empty")
            return
        }

        if (AdfurikunSdk.isAdNetworkTestMode() || mIsTestMode) {
            // The test settings are applied only when a test device key is known, even in test
            // mode.
            TestModeInfo.testDeviceKey?.let { testDeviceKey ->
                LogUtil.debug("adfurikun", "${getLogPrefix()} Test Mode:[true] DeviceId:[$testDeviceKey]")
                AdSettings.setTestMode(true)

                AdSettings.addTestDevice(testDeviceKey)

                AdSettings.setTestAdType(AdSettings.TestAdType.IMG_16_9_APP_INSTALL)
            }
        }

        // Only one wrapper is built; the other stays null, so just one of preload's two load calls
        // does anything.
        isLowerVersion = Util.isFBLowerVersion()
        if (isLowerVersion) {
            lowerBannerAd = FBLowerBannerAd().apply {
                setNativeAdListener(getLowerAdListener())
            }
        } else {
            highBannerAd = FBHighBannerAd().apply {
                setNativeAdListener(getHighNativeAdListener())
            }
        }
    }

    override fun preload() {
        placementId?.let {
            getActivity()?.let { activity ->
                activity.runOnUiThread {
                    highBannerAd?.load(activity, it)

                    lowerBannerAd?.load(activity, it)
                }
            }
        }
    }

    override fun isPrepared(): Boolean {
        val result: Boolean = if (isLowerVersion) {
            // True only after the 500 ms delay in notifyLoaded has finished, not as soon as the
            // SDK reports the load.
            lowerBannerAd != null && isLoaded
        } else {
            highBannerAd != null && isLoaded
        }

        LogUtil.debug("adfurikun", "${getLogPrefix()}: try isPrepared: $result")
        return result
    }

    override fun play() {
        // play only changes the view's visibility; it does not add the view to any parent.
        getNativeAdView()?.visibility = View.VISIBLE
    }

    override fun getNativeAdView(): View? {
        return if (isLowerVersion) {
            lowerBannerAd?.bannerAdView
        } else {
            highBannerAd?.bannerAdView
        }
    }

    override fun isEnable() = isEnable("6016", "com.facebook.ads.AdSettings")

    override fun getAdNetworkKey() = "6016"

    override fun getAdNetworkName() = "Facebook Audience Networks"

    override fun isProvideTestMode() = true

    override fun destroy() {
        // Base cleanup runs first, then both wrappers are released and their listeners dropped;
        // the safe calls skip the wrapper that was never built.
        super.destroy()

        highBannerAd?.release()

        highAdListener = null

        lowerBannerAd?.release()

        lowerAdListener = null
    }

    private fun getHighNativeAdListener(): FBHighNativeAdListener? {
        // Created once and kept, so repeated calls return the same listener.
        if (highAdListener == null) {
            highAdListener = object: FBHighNativeAdListener {
                override fun onAdLoaded(ad: Ad?) {
                    val bannerAd = highBannerAd?.bannerAd
                    if (bannerAd != null) {
                        // The placement id reported comes from the loaded banner object, not from
                        // this worker's field.
                        notifyLoaded(bannerAd.placementId)
                        LogUtil.debug("adfurikun", "${getLogPrefix()}: NativeAdListener.onAdLoaded　placementId=${bannerAd.placementId}")
                    } else {
                        LogUtil.debug_e("adfurikun", "${getLogPrefix()}: NativeAdListener.onAdLoaded received empty ad (null)")
                    }
                }

                override fun onLoggingImpression(ad: Ad?) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: NativeAdListener.onLoggingImpression")
                    // Viewability checking starts from this impression callback, not from play.
                    createViewableChecker()
                }

                override fun onMediaDownloaded(ad: Ad?) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: NativeAdListener.onMediaDownloaded")
                }

                override fun onError(ad: Ad?, adError: AdError?) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: NativeAdListener.onError:${adError?.errorMessage}")
                    sendLoadFail(adNetworkKey, 0, adError?.errorMessage)

                    // SDK errors reach mediation as PLAYER_ITEM_PLAY_FAILURE, and sendLoadFail
                    // receives 0 as its numeric argument.
                    notifyLoadFailed(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE), adNetworkKey)
                }

                override fun onAdClicked(ad: Ad?) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: NativeAdListener.onAdClicked")
                    notifyClick()
                }
            }
        }

        return highAdListener
    }

    private fun getLowerAdListener(): AdListener? {
        // Gives the lower wrapper the same reporting as getHighNativeAdListener, also created once
        // and reused.
        if (lowerAdListener == null) {
            lowerAdListener = object: AdListener {
                override fun onAdLoaded(ad: Ad?) {
                    val bannerAd = lowerBannerAd?.bannerAd
                    if (bannerAd != null) {
                        notifyLoaded(bannerAd.placementId)
                        LogUtil.debug("adfurikun", "${getLogPrefix()}: NativeAdListener.onAdLoaded　placementId=${bannerAd.placementId}")
                    } else {
                        LogUtil.debug_e("adfurikun", "${getLogPrefix()}: NativeAdListener.onAdLoaded received empty ad (null)")
                    }
                }

                override fun onLoggingImpression(ad: Ad?) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: NativeAdListener.onLoggingImpression")
                    createViewableChecker()
                }

                override fun onError(ad: Ad?, adError: AdError?) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: NativeAdListener.onError:${adError?.errorMessage}")
                    sendLoadFail(adNetworkKey, 0, adError?.errorMessage)

                    notifyLoadFailed(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE), adNetworkKey)
                }

                override fun onAdClicked(ad: Ad?) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: NativeAdListener.onAdClicked")
                    notifyClick()
                }
            }
        }
        return lowerAdListener
    }

    /**
     * Loads that end while getDisplayType() is neither 0 nor AD_TYPE_BANNER are dropped: no attach, no notice, and isLoaded
     * stays false.
     */
    internal fun notifyLoaded(placementId: String?) {
        if (getDisplayType() == 0
            || getDisplayType() == BannerMediator.AD_TYPE_BANNER) {
            // Trace: at load the view is added invisibly; 500 ms later it is removed, the load is
            // reported and isLoaded becomes true.
            attachBannerView()
            // If mainThreadHandler is null the task is never posted, so the load is never reported
            // and isLoaded stays false.
            AdfurikunSdk.mainThreadHandler?.postDelayed(object : Runnable {
                override fun run() {
                    detachBannerView()
                    notifyAdLoaded(AdfurikunBannerAdInfo(this@BannerWorker_6016, "6016", placementId))
                    isLoaded = true
                }
            }, 500)
        }
    }

    private fun attachBannerView() {
        getNativeAdView()?.let {
            // Any earlier attachment is removed first, so parentView is looked up again for the
            // current activity.
            detachBannerView()
            // Uses AdfurikunSdk.currentActivity; when it is null nothing is attached and
            // parentView stays null.
            AdfurikunSdk.currentActivity?.apply {
                parentView = findViewById(android.R.id.content)
                // The view is added only if the content view does not already hold it, and it is
                // hidden so it stays unseen during the 500 ms window.
                if (parentView?.indexOfChild(it) == -1) {
                    it.visibility = View.INVISIBLE
                    parentView?.addView(it)
                }
            }
        }
    }

    private fun detachBannerView() {
        // Removes the view only from the parent recorded by attachBannerView; parentView is
        // cleared either way, so a second call does nothing.
        parentView?.let { parent_view ->
            getNativeAdView()?.let {
                parent_view.removeView(it)
            }
        }
        parentView = null
    }

    companion object
}
