/*
 * Adapts the Facebook Audience Network native ad SDK to the LightAdWorker lifecycle by choosing
 * one of three ad wrappers in initWorker. The choice depends on banner_type and on whether
 * Util.isFBLowerVersion() reports an older SDK. initWorker must run before preload: it reads the
 * options, creates at most one wrapper and attaches lazily built listeners, and preload then loads
 * whichever wrapper exists on the UI thread. SDK callbacks come back through those listeners into
 * notifyLoadSuccess, notifyLoadFail, notifyClick and the playback flags, with the loaded ad
 * wrapped in FanParts inside a native or rectangle info object. setup, changeAdSize and getAdView
 * act on the same wrapper, and destroy releases it and drops the listeners.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.view.View
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.MediaView

/**
 * Holds at most one live wrapper at a time. Every lifecycle method calls all three nullable
 * wrappers through safe calls, so the two wrappers that were never created are skipped.
 */
class LightAdWorker_6016 : LightAdWorker() {

    companion object {

    }

    /**
     * Read from the "placement_id" option. If it is null or blank, initWorker returns before
     * creating any wrapper, and preload then reports PLAYER_ITEM_LOAD_FAILURE.
     */
    private var placementId: String? = null
    private var fromRoot: Boolean = false
    /**
     * Set in initWorker only after the placement check passes. It decides lower versus high
     * wrappers in initWorker, isPrepared, getAdView and getMediaView.
     */
    private var fbLowerVersion: Boolean = false // true ならバージョンが低い

    /**
     * Non-null only when bannerType is 1 and fbLowerVersion is true.
     */
    internal var lowerNativeAd: FBLowerNativeAd? = null
    private var lowerNativeAdListener: FBLowerNativeAdListener? = null
    private var lowerMediaViewListener: FBLowerMediaViewListener? = null

    /**
     * Non-null only when bannerType is 1 and fbLowerVersion is false.
     */
    internal var highNativeAd: FBHighNativeAd? = null
    private var highNativeAdListener: FBHighNativeAdListener? = null
    private var highMediaViewListener: FBHighMediaViewListener? = null

    /**
     * Non-null only when bannerType is 2 and fbLowerVersion is false. With a lower SDK, banner
     * type 2 creates no wrapper at all.
     */
    internal var highNativeBannerAd: FBHighNativeBannerAd? = null
    /**
     * A separate instance of the same listener interface as highNativeAdListener. Its onAdLoaded
     * reads highNativeBannerAd rather than highNativeAd.
     */
    private var highNativeBannerAdListener: FBHighNativeAdListener? = null

    /**
     * Passed to the native wrappers' setup. The field is read when setup's UI-thread block runs,
     * so views registered after that point are not used by that setup.
     */
    internal var clickableViews: ArrayList<View>? = null

    /**
     * Defaults to 1, the native ad. 2 selects the native banner ad, and any other value creates no
     * wrapper, so preload fails. The option is parsed with toInt, which throws
     * NumberFormatException on non-numeric text.
     */
    private var bannerType: Int = 1

    override fun initWorker() {
        LogUtil.debug("adfurikun", getLogPrefix() + ": init")

        // If there are no options, placementId stays null and the blank check below ends
        // initialisation.
        getOptions()?.let {
            placementId = it.getString("placement_id")

            // toBoolean yields true only for "true" in any letter case; any other text gives
            // false.
            it.getString("from_root")?.let { fromRoot = it.toBoolean() }
            it.getString("banner_type")?.let { bannerType = it.toInt() }
        }

        // Returning here leaves every wrapper null. fbLowerVersion also keeps its old value,
        // because it is only computed after this check.
        if (placementId.isNullOrBlank()) {
            LogUtil.debug_e(
                "adfurikun",
                getLogPrefix() + ": init is failed. placement_id is empty"
            )
            return
        }

        fbLowerVersion = Util.isFBLowerVersion()
        // Example: banner_type "2" with a lower SDK matches neither inner branch, so all wrappers
        // stay null and preload later notifies a load failure.
        if (1 == bannerType) {
            if (fbLowerVersion) {
                lowerNativeAd = FBLowerNativeAd().apply {
                    setNativeAdListener(getLowerNativeAdListener())
                    setMediaViewListener(getLowerMediaViewListener())
                }
            } else {
                highNativeAd = FBHighNativeAd().apply {
                    setNativeAdListener(getHighNativeAdListener())
                    setMediaViewListener(getHighMediaViewListener())
                }
            }
        } else if (2 == bannerType) {
            if (!fbLowerVersion) {
                highNativeBannerAd = FBHighNativeBannerAd().apply {
                    setNativeAdListener(getHighNativeBannerAdListener())
                }
            }
        }
    }

    /**
     * Only posts work to the UI thread and returns at once. The result arrives later through the
     * listener's onAdLoaded or onError.
     */
    override fun preload() {
        placementId?.let { pid ->
            getActivity()?.let { activity ->
                activity.runOnUiThread {
                    // Runs before any load starts, in the same UI-thread block, so the state it
                    // prepares exists before the SDK can call back.
                    prepareLoad()
                    lowerNativeAd?.load(activity, pid)
                    highNativeAd?.load(activity, pid)
                    highNativeBannerAd?.load(activity, pid)

                    // Covers a valid placement whose bannerType or SDK version combination created
                    // no wrapper, for example bannerType 3.
                    if (null == lowerNativeAd && null == highNativeAd && null == highNativeBannerAd) {
                        notifyLoadFail(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_LOAD_FAILURE))
                    }
                }
                // A non-local return out of both let lambdas. It keeps the fall-through failure
                // below from firing once the load has been posted.
                return
            }
        }

        // Reached when placementId is null or getActivity() returns null. The failure is reported
        // on the caller's thread, not the UI thread.
        notifyLoadFail(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_LOAD_FAILURE))
    }

    /**
     * Follows the same selection as initWorker, but any bannerType other than 1 checks the banner
     * wrapper. For example, bannerType 3 returns false because highNativeBannerAd is null.
     */
    override fun isPrepared(): Boolean {
        val ret: Boolean
        if (1 == bannerType) {
            ret = if (fbLowerVersion) {
                lowerNativeAd?.isLoaded ?: false
            } else {
                highNativeAd?.isLoaded ?: false
            }
        } else {
            ret = highNativeBannerAd?.isLoaded ?: false
        }
        LogUtil.debug("adfurikun", getLogPrefix() + ": try isPrepared: " + ret)
        return ret
    }

    /**
     * Posted to the UI thread, and only the one existing wrapper acts. The banner wrapper receives
     * only the activity, with no size and no clickable views.
     */
    override fun setup(width: Int, height: Int) {
        getActivity()?.let { activity ->
            activity.runOnUiThread {
                lowerNativeAd?.setup(activity, width, height, clickableViews)
                highNativeAd?.setup(activity, width, height, clickableViews)
                highNativeBannerAd?.setup(activity)
            }
        }
    }

    /**
     * Also posted to the UI thread. Only the banner wrapper's resize needs the activity.
     */
    override fun changeAdSize(width: Int, height: Int) {
        getActivity()?.let { activity ->
            activity.runOnUiThread {
                lowerNativeAd?.changeNativeAdViewSize(width, height)
                highNativeAd?.changeNativeAdViewSize(width, height)
                highNativeBannerAd?.changeNativeAdViewSize(activity, width, height)
            }
        }
    }

    /**
     * Stores the list reference as given. It has to be called before setup for the native wrappers
     * to receive it.
     */
    fun registerClickableView(clickables: ArrayList<View>?) {
        clickableViews = clickables
    }

    /**
     * Returns null until initWorker has created a matching wrapper. Whether a view exists before
     * loading depends on the wrapper.
     */
    override fun getAdView(): View? {
        val ret: View?
        if (1 == bannerType) {
            ret = if (fbLowerVersion) {
                lowerNativeAd?.getNativeAdView()
            } else {
                highNativeAd?.getNativeAdView()
            }
        } else {
            ret = highNativeBannerAd?.getNativeBannerAdView()
        }
        return ret
    }

    /**
     * Ignores bannerType. For banner type 2, highNativeAd is null, so this returns null.
     */
    fun getMediaView(): MediaView? {
        if (fbLowerVersion) {
            return lowerNativeAd?.getMediaView()
        } else {
            return highNativeAd?.getMediaView()
        }
    }

    /**
     * Unlike changeAdSize, this runs on the caller's thread. The banner wrapper has no media view
     * and is not resized.
     */
    fun changeMediaViewSize(width: Int, height: Int) {
        lowerNativeAd?.changeMediaViewSize(width, height)
        highNativeAd?.changeMediaViewSize(width, height)
    }

    /**
     * Built once and cached in the field, so initWorker attaches the same instance. destroy clears
     * the field, so a later initWorker builds a new one.
     */
    private fun getLowerNativeAdListener(): FBLowerNativeAdListener {
        if (lowerNativeAdListener == null) {
            lowerNativeAdListener = object : FBLowerNativeAdListener {
                override fun onAdLoaded(ad: Ad) {
                    // If the wrapper has no native ad, only an error is logged. Neither success
                    // nor failure is notified, so the load stays unanswered.
                    lowerNativeAd?.getNativeAd()?.let {
                        // The lower-version listener chooses the info type with isNativeAdType(),
                        // while the high listeners use getDisplayType() == AD_TYPE_RECTANGLE with the
                        // cases swapped: the rectangle type gives a rectangle info and anything else
                        // gives a native info.
                        if (isNativeAdType()) {
                            // The network key "6016" matches getAdNetworkKey(). The placement id
                            // comes from the loaded ad object, not from the placementId field.
                            notifyLoadSuccess(
                                    AdfurikunNativeAdInfo(
                                            null,
                                            "6016",
                                            it.placementId,
                                            FanParts(this@LightAdWorker_6016, it, getAdWidth(), getAdHeight())
                                    )
                            )
                        } else {
                            notifyLoadSuccess(
                                    AdfurikunRectangleAdInfo(
                                            null,
                                            "6016",
                                            it.placementId,
                                            FanParts(this@LightAdWorker_6016, it, getAdWidth(), getAdHeight())
                                    )
                            )
                        }
                        LogUtil.debug("adfurikun", getLogPrefix() + ": NativeAdListener.onAdLoaded　placementId=" + it.placementId)
                        // Returns from onAdLoaded so that the empty-ad error log below only runs
                        // when no ad was available.
                        return
                    }

                    LogUtil.debug_e("adfurikun", getLogPrefix() + ": NativeAdListener.onAdLoaded received empty ad (null)")
                }

                override fun onLoggingImpression(ad: Ad) {
                    LogUtil.debug("adfurikun", getLogPrefix() + ": NativeAdListener.onLoggingImpression")
                    // The lower-version listener always starts a viewable check. The high native
                    // listener calls notifyStart instead for video ads.
                    createViewableChecker()
                }

                // The SDK error code and message are passed through and may be null when e is
                // null.
                override fun onError(ad: Ad, e: AdError?) {
                    LogUtil.debug("adfurikun", getLogPrefix() + ": NativeAdListener.onError:" + e?.errorMessage)
                    notifyLoadFail(
                            AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_LOAD_FAILURE),
                            e?.errorCode,
                            e?.errorMessage
                    )
                }

                override fun onAdClicked(ad: Ad) {
                    LogUtil.debug("adfurikun", getLogPrefix() + ": NativeAdListener.onAdClicked")
                    notifyClick()
                }
            }
        }
        return lowerNativeAdListener!!
    }

    private fun getLowerMediaViewListener(): FBLowerMediaViewListener {
        if (lowerMediaViewListener == null) {
            lowerMediaViewListener = object : FBLowerMediaViewListener {
                override fun onComplete(mediaView: MediaView) {
                    LogUtil.debug("adfurikun", getLogPrefix() + ": MediaViewListener.onComplete")
                    // Guards against repeated onComplete calls. Once the finished flag is set,
                    // later completions change neither flag.
                    if (!isPlayFinished()) {
                        setPlayFinished(true)
                        setPlayCompleted(true)
                    }
                }
                override fun onEnterFullscreen(mediaView: MediaView) {
                    LogUtil.debug("adfurikun", getLogPrefix() + ": MediaViewListener.onEnterFullscreen")
                }

                override fun onVolumeChange(mediaView: MediaView, volume: Float) {
                    LogUtil.debug("adfurikun", getLogPrefix() + ": MediaViewListener.onVolumeChange")
                }

                override fun onFullscreenForeground(mediaView: MediaView) {
                    LogUtil.debug("adfurikun", getLogPrefix() + ": MediaViewListener.onFullscreenForeground")
                }

                override fun onFullscreenBackground(mediaView: MediaView) {
                    LogUtil.debug("adfurikun", getLogPrefix() + ": MediaViewListener.onFullscreenBackground")
                }

                override fun onPause(mediaView: MediaView) {
                    LogUtil.debug("adfurikun", getLogPrefix() + ": MediaViewListener.onPause")
                }

                override fun onExitFullscreen(mediaView: MediaView) {
                    LogUtil.debug("adfurikun", getLogPrefix() + ": MediaViewListener.onExitFullscreen")
                }

                override fun onPlay(mediaView: MediaView) {
                    LogUtil.debug("adfurikun", getLogPrefix() + ": MediaViewListener.onPlay")
                }
            }
        }
        // Apart from onComplete, every callback only logs, so pause, volume and fullscreen changes
        // do not affect worker state.
        return lowerMediaViewListener!!
    }

    private fun getHighNativeAdListener(): FBHighNativeAdListener {
        if (highNativeAdListener == null) {
            highNativeAdListener = object : FBHighNativeAdListener {
                override fun onAdLoaded(ad: Ad) {
                    // Reads the ad from highNativeAd, so this listener only reports success for a
                    // native wrapper created in initWorker.
                    highNativeAd?.getNativeAd()?.let {
                        // See the note above the lower-version check on which info type each value
                        // gives.
                        if (getDisplayType() == LightAdMediator.AD_TYPE_RECTANGLE) {
                            notifyLoadSuccess(
                                    AdfurikunRectangleAdInfo(
                                            null,
                                            "6016",
                                            it.placementId,
                                            FanParts(this@LightAdWorker_6016, it, getAdWidth(), getAdHeight())
                                    )
                            )
                        } else {
                            notifyLoadSuccess(
                                    AdfurikunNativeAdInfo(
                                            null,
                                            "6016",
                                            it.placementId,
                                            FanParts(this@LightAdWorker_6016, it, getAdWidth(), getAdHeight())
                                    )
                            )
                        }
                        LogUtil.debug("adfurikun", getLogPrefix() + ": NativeAdListener.onAdLoaded　placementId=" + it.placementId)
                        return
                    }

                    LogUtil.debug_e("adfurikun", getLogPrefix() + ": NativeAdListener.onAdLoaded received empty ad (null)")
                }

                override fun onLoggingImpression(ad: Ad) {
                    LogUtil.debug("adfurikun", getLogPrefix() + ": NativeAdListener.onLoggingImpression")
                    // A video ad reports playback start at impression, and completion then comes
                    // through the media view listener's onComplete. A non-video ad starts a
                    // viewable check instead.
                    if (highNativeAd?.isVideoAd() == true) {
                        notifyStart()
                    } else {
                        createViewableChecker()
                    }
                }

                // Only logged. Media download does not count as load success, which is reported in
                // onAdLoaded.
                override fun onMediaDownloaded(ad: Ad) {
                    LogUtil.debug("adfurikun", getLogPrefix() + ": NativeAdListener.onMediaDownloaded")
                }

                override fun onError(ad: Ad, e: AdError?) {
                    LogUtil.debug("adfurikun", getLogPrefix() + ": NativeAdListener.onError:" + e?.errorMessage)
                    notifyLoadFail(
                            AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_LOAD_FAILURE),
                            e?.errorCode,
                            e?.errorMessage
                    )
                }

                override fun onAdClicked(ad: Ad) {
                    LogUtil.debug("adfurikun", getLogPrefix() + ": NativeAdListener.onAdClicked")
                    notifyClick()
                }
            }
        }
        return highNativeAdListener!!
    }

    private fun getHighMediaViewListener(): FBHighMediaViewListener {
        if (highMediaViewListener == null) {
            highMediaViewListener = object : FBHighMediaViewListener {
                override fun onComplete(mediaView: MediaView?) {
                    LogUtil.debug("adfurikun", getLogPrefix() + ": MediaViewListener.onComplete")
                    // Same once-only guard as the lower media listener. This interface passes a
                    // nullable MediaView, which is not used.
                    if (!isPlayFinished()) {
                        setPlayFinished(true)
                        setPlayCompleted(true)
                    }
                }
                override fun onEnterFullscreen(mediaView: MediaView?) {
                    LogUtil.debug("adfurikun", getLogPrefix() + ": MediaViewListener.onEnterFullscreen")
                }

                override fun onVolumeChange(mediaView: MediaView?, volume: Float) {
                    LogUtil.debug("adfurikun", getLogPrefix() + ": MediaViewListener.onVolumeChange")
                }

                override fun onFullscreenForeground(mediaView: MediaView?) {
                    LogUtil.debug("adfurikun", getLogPrefix() + ": MediaViewListener.onFullscreenForeground")
                }

                override fun onFullscreenBackground(mediaView: MediaView?) {
                    LogUtil.debug("adfurikun", getLogPrefix() + ": MediaViewListener.onFullscreenBackground")
                }

                override fun onPause(mediaView: MediaView?) {
                    LogUtil.debug("adfurikun", getLogPrefix() + ": MediaViewListener.onPause")
                }

                override fun onExitFullscreen(mediaView: MediaView?) {
                    LogUtil.debug("adfurikun", getLogPrefix() + ": MediaViewListener.onExitFullscreen")
                }

                override fun onPlay(mediaView: MediaView?) {
                    LogUtil.debug("adfurikun", getLogPrefix() + ": MediaViewListener.onPlay")
                }
            }
        }
        return highMediaViewListener!!
    }

    private fun getHighNativeBannerAdListener(): FBHighNativeAdListener {
        if (highNativeBannerAdListener == null) {
            highNativeBannerAdListener = object : FBHighNativeAdListener {
                override fun onAdLoaded(ad: Ad) {
                    // Uses the same display-type rule as the high native listener, but reads the
                    // ad from highNativeBannerAd.
                    highNativeBannerAd?.getNativeBannerAd()?.let {
                        if (getDisplayType() == LightAdMediator.AD_TYPE_RECTANGLE) {
                            notifyLoadSuccess(
                                    AdfurikunRectangleAdInfo(
                                            null,
                                            "6016",
                                            it.placementId,
                                            FanParts(this@LightAdWorker_6016, it, getAdWidth(), getAdHeight())
                                    )
                            )
                        } else {
                            notifyLoadSuccess(
                                    AdfurikunNativeAdInfo(
                                            null,
                                            "6016",
                                            it.placementId,
                                            FanParts(this@LightAdWorker_6016, it, getAdWidth(), getAdHeight())
                                    )
                            )
                        }
                        LogUtil.debug("adfurikun", getLogPrefix() + ": NativeAdListener.onAdLoaded　placementId=" + it.placementId)
                        return
                    }

                    LogUtil.debug_e("adfurikun", getLogPrefix() + ": NativeAdListener.onAdLoaded received empty ad (null)")
                }

                override fun onLoggingImpression(ad: Ad) {
                    LogUtil.debug("adfurikun", getLogPrefix() + ": NativeAdListener.onLoggingImpression")
                    // Banner ads never call notifyStart. An impression always starts a viewable
                    // check.
                    createViewableChecker()
                }

                override fun onMediaDownloaded(ad: Ad) {
                    LogUtil.debug("adfurikun", getLogPrefix() + ": NativeAdListener.onMediaDownloaded")
                }

                // Reports failures the same way as the native listeners, so callers cannot tell a
                // banner load failure from a native one by the error type.
                override fun onError(ad: Ad, e: AdError?) {
                    LogUtil.debug("adfurikun", getLogPrefix() + ": NativeAdListener.onError:" + e?.errorMessage)
                    notifyLoadFail(
                            AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_LOAD_FAILURE),
                            e?.errorCode,
                            e?.errorMessage
                    )
                }

                override fun onAdClicked(ad: Ad) {
                    LogUtil.debug("adfurikun", getLogPrefix() + ": NativeAdListener.onAdClicked")
                    notifyClick()
                }
            }
        }
        return highNativeBannerAdListener!!
    }

    override fun isEnable(): Boolean {
        // Delegates to the base overload with this network's key and the class name of the SDK's
        // AdSettings.
        return isEnable(getAdNetworkKey(), "com.facebook.ads.AdSettings")
    }

    /**
     * Each ad is released before its reference is dropped so the SDK objects are freed.
     */
    override fun destroy() {
        // The base cleanup runs first, then each wrapper is released and nulled. placementId,
        // bannerType, fbLowerVersion and clickableViews are kept, so a later initWorker recomputes
        // only what it reads.
        super.destroy()

        lowerNativeAd?.release()
        lowerNativeAd = null
        // Clearing the cached listeners makes the next initWorker attach new listener objects to
        // the new wrappers.
        lowerNativeAdListener = null
        lowerMediaViewListener = null

        highNativeAd?.release()
        highNativeAd = null
        highNativeAdListener = null
        highMediaViewListener = null

        highNativeBannerAd?.release()
        highNativeBannerAd = null
        highNativeBannerAdListener = null
    }

    /**
     * Must match the "6016" key embedded in every info object built by the listeners.
     */
    override fun getAdNetworkKey() = "6016"

    override fun getAdNetworkName() = "Facebook Audience Networks"

    /**
     * Reports that this network supports test mode. Nothing in this class reads that setting.
     */
    override fun isProvideTestMode() = true
}
