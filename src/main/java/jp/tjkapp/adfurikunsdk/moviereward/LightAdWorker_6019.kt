/*
 * Runs one ad slot through Google Mobile Ads in one of two modes, chosen by isNativeAdType(): a
 * unified native ad fetched by an AdLoader, or a medium-rectangle PublisherAdView banner.
 * initWorker builds the loader or the view from the ad unit option, and preload starts a request.
 * The shared AdListener and the unified-ad listener report load, failure, click and video events
 * back through the base class notify methods. mIsLoading serves as the flag that a load has been
 * reported, and isPrepared reads it for banners. For native ads, setup inflates and fills the
 * layout, changeAdSize scales it, and destroy releases the ad objects and views.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.five_corp.ad.FiveAd
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.doubleclick.PublisherAdView
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView

/**
 *
 * 6019:AdmobAd + FiveAd
 *
 */
open class LightAdWorker_6019 : LightAdWorker() {
    /**
     * Created lazily by getAdListener and shared by the AdLoader and the PublisherAdView, so both
     * modes report events through this one instance.
     */
    internal var adListener: AdListener? = null

    /**
     * The banner fields and the native loader stay null until initWorker runs with an activity and
     * an ad unit id; until then preload does nothing and isPrepared returns false.
     */
    private var mPublisherAdView: PublisherAdView? = null
    private var mAdRequestBuilder: PublisherAdRequest.Builder? = null
    private var mAdLoader: AdLoader? = null

    private var mUnifiedAdLoadedListener: UnifiedNativeAd.OnUnifiedNativeAdLoadedListener? = null
    /**
     * Set only by onUnifiedNativeAdLoaded. Native readiness is judged by whether it is present,
     * and setup binds it into the layout.
     */
    internal var unifiedNativeAd: UnifiedNativeAd? = null
    /**
     * Built by setup, returned by getAdView and resized by changeAdSize; it stays null until setup
     * runs with a loaded native ad.
     */
    private var unifiedNativeAdView: UnifiedNativeAdView? = null

    internal var adUnitId: String? = null

    /**
     * Without an activity, nothing is created and nothing is logged. Without the ad unit option,
     * only an error is logged, so every later call finds null loader and view fields.
     */
    override fun initWorker() {
        LogUtil.debug("adfurikun", "${getLogPrefix()}: init")

        // Activity参照の取得
        val activity = getActivity()
        if (activity != null) {
            // AdUnitId設定
            val bundle = getOptions()
            // The option key is read through KEY_AD_UNIT_ID, so reassigning that companion
            // property changes which option every worker reads.
            val adUnitIdOption = bundle?.getString(KEY_AD_UNIT_ID)
            if (adUnitIdOption != null) {
                adUnitId = adUnitIdOption

                if (isNativeAdType()) {
                    // Both listeners are bound when the loader is built, so the same instances
                    // receive every later native load on this loader.
                    mAdLoader = AdLoader.Builder(activity, adUnitId)
                        .forUnifiedNativeAd(getUnifiedAdLoadedListener())
                        .withAdListener(getAdListener())
                        .build()
                } else {
                    // The builder is kept across calls so that preload can attach custom-event
                    // extras to it before each build.
                    mAdRequestBuilder = PublisherAdRequest.Builder()
                    mPublisherAdView = PublisherAdView(activity)
                    mPublisherAdView?.let {
                        it.adUnitId = adUnitId
                        it.setAdSizes(AdSize.MEDIUM_RECTANGLE)
                        it.adListener = getAdListener()
                    }
                }

                LogUtil.debug("adfurikun", "${getLogPrefix()}: init unitId:$adUnitId")
            } else {
                LogUtil.debug_e("adfurikun", "${getLogPrefix()}: init is failed. ad_unit_id is empty")
            }
        }
    }

    override fun isPrepared(): Boolean {
        // Native mode is ready once an ad object is held. Banner mode needs the view and the flag
        // that the listener sets once the load is reported.
        var isPrepare = if (isNativeAdType()) unifiedNativeAd != null else mPublisherAdView != null && mIsLoading

        LogUtil.debug("adfurikun", "${getLogPrefix()}: try isPrepared: $isPrepare")

        return isPrepare
    }

    override fun preload() {
        if (isNativeAdType()) {
            // Each native preload sends a new request. The result arrives in
            // onUnifiedNativeAdLoaded, or as a failure in the AdListener.
            mAdLoader?.loadAd(PublisherAdRequest.Builder().build())
        } else {
            val builder = mAdRequestBuilder
            val publisherAdView = mPublisherAdView
            if (builder != null && publisherAdView != null) {
                // The extras bundle is attached only when the DfpFiveCustomEventAdapter check
                // accepts it and FiveAd is already initialized. Otherwise, or if the check throws,
                // the exception is only logged and the request goes out without it.
                val customEventBundle = getCustomEventBundle()
                if (customEventBundle != null) {
                    try {
                        LogUtil.debug("adfurikun", "${getLogPrefix()}: CustomEventBundle data:[$customEventBundle]")
                        if (DfpFiveCustomEventAdapter.isContainsValue(customEventBundle) && FiveAd.isInitialized()) {
                            LogUtil.debug("adfurikun", "${getLogPrefix()}: CustomEventBundle isValue:[${DfpFiveCustomEventAdapter.isContainsValue(customEventBundle)}] && Five.isInitialized:[${FiveAd.isInitialized()}] ")
                            builder.addCustomEventExtrasBundle(DfpFiveCustomEventAdapter::class.java, customEventBundle)
                        }
                    } catch (e: Exception) {
                        LogUtil.debug_e("adfurikun", e)
                    }
                } else {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: CustomEventBundle data null")
                }
                // The banner request is sent whatever happened to the extras above.
                publisherAdView.loadAd(builder.build())
            }
        }
    }

    override fun play() {
        super.play()

        // Banners get their viewability checker at play time. Native ads without video get theirs
        // later, from onAdImpression.
        if (!isNativeAdType()) {
            createViewableChecker()
        }
    }

    /**
     * In native mode nothing happens until a unified ad has loaded and an activity is available.
     * Each call inflates a new layout and replaces unifiedNativeAdView.
     */
    override fun setup(width: Int, height: Int) {
        super.setup(width, height)

        if (isNativeAdType()) {
            val unifiedNativeAd = this.unifiedNativeAd
            if (unifiedNativeAd != null) {
                getActivity()?.let {
                    (LayoutInflater.from(it).inflate(R.layout.adf_admob_native_layout, null) as UnifiedNativeAdView).let {
                        it.mediaView = it.findViewById(R.id.admob_native_media_view)
                        it.headlineView = it.findViewById(R.id.admob_native_headline)
                        it.bodyView = it.findViewById(R.id.admob_native_body)
                        it.callToActionView = it.findViewById(R.id.admob_native_call_to_action)
                        it.iconView = it.findViewById(R.id.admob_native_icon)
                        it.advertiserView = it.findViewById(R.id.admob_native_advertiser)
                        // The layout has no views for star rating, price or store, so those assets
                        // are left unbound.
                        it.starRatingView = null
                        it.priceView = null
                        it.storeView = null

                        (it.headlineView as TextView).text = unifiedNativeAd.headline ?: ""
                        (it.bodyView as TextView).text = unifiedNativeAd.body ?: ""
                        (it.advertiserView as TextView).text = unifiedNativeAd.advertiser ?: ""

                        // The call-to-action and icon views are shown only when the ad supplies
                        // those assets. changeAdSize checks their visibility before sizing them.
                        unifiedNativeAd.callToAction?.let { callToAction ->
                            (it.callToActionView as TextView).text = callToAction
                            it.callToActionView.visibility = View.VISIBLE
                        }

                        unifiedNativeAd.icon?.let { icon ->
                            icon.drawable?.let { drawable ->
                                (it.iconView as ImageView).apply {
                                    setImageDrawable(drawable)
                                    visibility = View.VISIBLE
                                }
                            }
                        }

                        // The ad is bound only after every asset view has been assigned and
                        // filled.
                        it.setNativeAd(unifiedNativeAd)

                        // This was already called on load. The callbacks property is assigned, not
                        // added to, so one set of callbacks remains.
                        bindVideoCallbacks(unifiedNativeAd)

                        unifiedNativeAdView = it

                        // Sizes the newly built view to the dimensions passed to setup.
                        changeAdSize(width, height)
                    }
                }
            }
        }
    }

    /**
     * The element sizes derive from mainHeight = height × 0.2 × aspect factor. For 300×250 the
     * factor is 0.675, so mainHeight is 33.75, the icon is 27 px, the title text 10.125 px and the
     * body and advertiser text 6.75 px. For 640×360 the factor is 1, giving 72, 57.6 and 21.6.
     */
    override fun changeAdSize(width: Int, height: Int) {
        super.changeAdSize(width, height)

        if (isNativeAdType()) {
            unifiedNativeAdView?.let { view ->
                val mainHeight = height * 0.2f * computeAspectFactor(width, height)
                val iconSize = 0.80f * mainHeight
                val titleSize = 0.30f * mainHeight
                val messageSize = 0.20f * mainHeight

                view.findViewById<RelativeLayout>(R.id.admob_native_parent).apply {
                    layoutParams = FrameLayout.LayoutParams(width, height)
                }

                view.mediaView.apply {
                    // The media area takes 80% of the height, so a height of 250 gives 200 px and
                    // the text row gets the rest.
                    layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (height * 0.8f).toInt())
                }

                (view.iconView as ImageView).apply {
                    // A hidden icon keeps its layout size, so a missing icon takes no resize.
                    if (visibility == View.VISIBLE) {
                        layoutParams.width = iconSize.toInt()
                        layoutParams.height = iconSize.toInt()
                    }
                }

                (view.headlineView as TextView).apply {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize)
                }
                (view.bodyView as TextView).apply {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, messageSize)
                }
                (view.advertiserView as TextView).apply {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, messageSize)
                }

                (view.callToActionView as TextView).apply {
                    // The call-to-action button's height matches the icon size, and its text
                    // matches the title size.
                    if (visibility == View.VISIBLE) {
                        layoutParams.height = iconSize.toInt()
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize)
                    }
                }
            }
        }
    }

    /**
     * Callbacks are installed only when the ad has video content. Video start is reported as
     * notifyStart and video end as a completed notifyFinish; play, pause and mute are only logged.
     */
    private fun bindVideoCallbacks(ad: UnifiedNativeAd) {
        ad.videoController?.let {
            if (it.hasVideoContent()) {
                it.videoLifecycleCallbacks = object : VideoController.VideoLifecycleCallbacks() {
                    override fun onVideoStart() {
                        super.onVideoStart()
                        LogUtil.debug("adfurikun", "${getLogPrefix()} VideoLifecycleCallbacks.onVideoStart")

                        notifyStart()
                    }

                    override fun onVideoPlay() {
                        super.onVideoPlay()
                        LogUtil.debug("adfurikun", "${getLogPrefix()} VideoLifecycleCallbacks.onVideoPlay")
                    }

                    override fun onVideoPause() {
                        super.onVideoPause()
                        LogUtil.debug("adfurikun", "${getLogPrefix()} VideoLifecycleCallbacks.onVideoPause")
                    }

                    override fun onVideoEnd() {
                        super.onVideoEnd()
                        LogUtil.debug("adfurikun", "${getLogPrefix()} VideoLifecycleCallbacks.onVideoEnd")

                        notifyFinish(true)
                    }

                    override fun onVideoMute(isMute: Boolean) {
                        super.onVideoMute(isMute)
                        LogUtil.debug("adfurikun", "${getLogPrefix()} VideoLifecycleCallbacks.onVideoMute isMute: $isMute")
                    }
                }
            }
        }
    }

    override fun resume() {
        super.resume()

        // The viewability checker is restarted on resume and stopped on pause, and the banner view
        // is forwarded the same lifecycle call. There is no native view to forward.
        startViewableChecker()

        mPublisherAdView?.resume()
    }

    override fun pause() {
        super.pause()

        stopViewableChecker()

        mPublisherAdView?.pause()
    }

    /**
     * Lazily creates the listener once and returns the same instance until destroy clears it.
     */
    private fun getAdListener(): AdListener {
        if (adListener == null) {
            adListener = object : AdListener() {
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    // mIsLoading guards against a second report for the same load, since the
                    // native path may already have reported from onUnifiedNativeAdLoaded.
                    if (!mIsLoading) {
                        val adInfo: AdfurikunMovieNativeAdInfo
                        // For native ads the real ad info is sent from onUnifiedNativeAdLoaded,
                        // which marks the load reported. This image-typed info goes out only when
                        // the AdListener fires without a unified ad.
                        if (isNativeAdType()) {
                            adInfo = AdfurikunNativeAdInfo(null, adNetworkKey, adUnitId).apply {
                                setMediaTypeStatus(AdNetworkWorkerCommon.MediaType.Image.name)
                            }
                        } else {
                            adInfo = AdfurikunRectangleAdInfo(null, adNetworkKey, adUnitId)
                        }
                        notifyLoadSuccess(adInfo)
                        mIsLoading = true
                    }

                    if (!isNativeAdType()) {
                        if (!mIsLoading) {
                            notifyLoadSuccess(AdfurikunRectangleAdInfo(null, adNetworkKey, adUnitId))
                            mIsLoading = true
                        }
                    }

                    LogUtil.debug("adfurikun", "${getLogPrefix()} AdListener.onAdLoaded")
                }

                override fun onAdImpression() {
                    super.onAdImpression()

                    LogUtil.debug("adfurikun", "${getLogPrefix()} AdListener.onAdImpression")

                    // For native ads without video, an impression starts viewability checking.
                    // Video ads rely on the lifecycle callbacks instead, and an ad with no video
                    // controller starts nothing here.
                    if (isNativeAdType()) {
                        unifiedNativeAd?.videoController?.let {
                            if (!it.hasVideoContent()) {
                                createViewableChecker()
                            }
                        }
                    }
                }

                override fun onAdFailedToLoad(errorCode: Int) {
                    super.onAdFailedToLoad(errorCode)

                    // Internal, invalid-request and network codes map to their own error types.
                    // Every other code, including no fill, maps to NO_AD.
                    val errorType = when(errorCode) {
                        AdRequest.ERROR_CODE_INTERNAL_ERROR -> AdfurikunMovieError.MovieErrorType.OTHER_ERROR
                        AdRequest.ERROR_CODE_INVALID_REQUEST -> AdfurikunMovieError.MovieErrorType.INVALID_APP_ID
                        AdRequest.ERROR_CODE_NETWORK_ERROR  -> AdfurikunMovieError.MovieErrorType.NO_NETWORK
                        else -> AdfurikunMovieError.MovieErrorType.NO_AD
                    }
                    val error = AdfurikunMovieError(errorType)
                    // The raw SDK code is passed on with an empty message.
                    notifyLoadFail(error, errorCode, "")

                    LogUtil.debug("adfurikun", "${getLogPrefix()} AdListener.onAdFailedToLoad errorCode: $errorCode")
                }

                override fun onAdOpened() {
                    super.onAdOpened()
                    LogUtil.debug("adfurikun", "${getLogPrefix()} AdListener.onAdOpened")

                    // Opening the ad is what is reported as a click; onAdClicked below only logs.
                    notifyClick()
                }

                override fun onAdClosed() {
                    super.onAdClosed()
                    LogUtil.debug("adfurikun", "${getLogPrefix()} AdListener.onAdClosed")
                }

                override fun onAdClicked() {
                    super.onAdClicked()
                    LogUtil.debug("adfurikun", "${getLogPrefix()} AdListener.onAdClicked")
                }
            }
        }
        return adListener as AdListener
    }

    /**
     * Lazily created like getAdListener, and bound to the AdLoader once in initWorker.
     */
    private fun getUnifiedAdLoadedListener() : UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
        if (mUnifiedAdLoadedListener == null) {
            mUnifiedAdLoadedListener = object : UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
                override fun onUnifiedNativeAdLoaded(ad: UnifiedNativeAd?) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()} OnUnifiedNativeAdLoadedListener.onUnifiedNativeAdLoaded")

                    // A null ad is ignored: nothing is stored or reported, and the flag stays
                    // unset.
                    ad?.let {
                        unifiedNativeAd = it
                        bindVideoCallbacks(it)
                        val adInfo = AdfurikunNativeAdInfo(null, adNetworkKey, adUnitId, AdMobParts(this@LightAdWorker_6019, it))
                        // Movie is reported only when the video controller exists and has video
                        // content; otherwise Image.
                        adInfo.setMediaTypeStatus((if (it.videoController?.hasVideoContent() == true) AdNetworkWorkerCommon.MediaType.Movie else AdNetworkWorkerCommon.MediaType.Image).name)
                        notifyLoadSuccess(adInfo)
                        // Marks the load reported, so the AdListener's onAdLoaded that follows
                        // sends no second info.
                        mIsLoading = true
                    }
                }
            }
        }

        return mUnifiedAdLoadedListener as UnifiedNativeAd.OnUnifiedNativeAdLoadedListener
    }

    /**
     * 開放
     */
    override fun destroy() {
        // The native view is destroyed before the native ad it shows, and every reference is
        // nulled. After destroy, both listeners are null, so a later initWorker creates fresh
        // listeners.
        super.destroy()

        unifiedNativeAdView?.destroy()
        unifiedNativeAdView = null
        unifiedNativeAd?.destroy()
        unifiedNativeAd = null
        mAdLoader = null
        adListener = null
        val bannerAdListener = adListener
        mUnifiedAdLoadedListener = null

        mPublisherAdView?.destroy()
        mPublisherAdView = null
        mAdRequestBuilder = null
        adListener = bannerAdListener
    }

    override fun getAdNetworkKey(): String =
        AD_NETWORK_KEY

    override fun getAdNetworkName(): String {
        return AD_NETWORK_NAME
    }

    override fun isEnable(): Boolean {
        // Passes the PublisherAdView class name to the base class check together with this
        // network's key.
        return isEnable(adNetworkKey, "com.google.android.gms.ads.doubleclick.PublisherAdView")
    }

    override fun getAdView(): View? {
        // Returns the view for the current mode. In native mode this is null until setup has built
        // the layout.
        return if (isNativeAdType()) unifiedNativeAdView else mPublisherAdView
    }

    override fun isProvideTestMode(): Boolean {
        // Tells the base class that this worker supports test mode.
        return true
    }

    // 16:9を基準とした縦横比の倍率
    private fun computeAspectFactor(width: Int, height: Int): Float {
        // Returns the ratio of width/height to 16:9. For 300×250, 1.2 ÷ 1.778 gives 0.675; for
        // 640×360 it gives 1. A zero or negative dimension returns 1 and avoids dividing by zero.
        return if (width > 0 && height > 0) {
            val aspectRatio = width.toFloat() / height
            val baseAspectRatio = 16f / 9f
            aspectRatio / baseAspectRatio
        } else {
            1f
        }
    }

    companion object {
        /**
         * The network key is returned by getAdNetworkKey, and the name "AdMob" by
         * getAdNetworkName.
         */
        private val AD_NETWORK_KEY = "6019"
        private val AD_NETWORK_NAME = "AdMob"

        private var AD_UNIT_ID_KEY = "ad_unit_id"
        /**
         * The backing field is shared by every worker in the process, so setting this key affects
         * each later initWorker.
         */
        var KEY_AD_UNIT_ID: String
            get() {
                return AD_UNIT_ID_KEY
            }
            set(key) {
                AD_UNIT_ID_KEY = key
            }
    }
}
