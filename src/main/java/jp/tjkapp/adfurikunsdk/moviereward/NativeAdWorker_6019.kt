/*
 * Drives a Google Mobile Ads unified native ad for the mediation layer under network key 6019.
 * initWorker reads the ad unit ID from the options and builds an AdLoader wired to two lazily
 * created, cached listeners. preload then asks that loader for an ad. When the ad arrives it is
 * stored, video callbacks are hooked and load success is reported, which makes isPrepared true.
 * setup inflates a layout, binds the stored ad into it and calls changeAdSize, which scales media,
 * icon and text from the requested area; destroy releases everything, after which preload does
 * nothing until initWorker runs again.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView

/**
 * AdMobのネイティブ広告用ワーカー
 */
class NativeAdWorker_6019 : NativeAdWorker() {

    companion object {
        /**
         * Option key under which the ad unit ID is expected; initWorker stops without building a
         * loader when it is missing.
         */
        const val KEY_AD_UNIT_ID = "ad_unit_id"
    }

    /**
     * 広告ユニットID
     */
    private lateinit var adUnitId: String

    /**
     * 広告ローダー
     * @return 広告ローダー
     */
    private var adLoader: AdLoader? = null

    /**
     * リスナー
     * @return リスナー
     */
    private var adListener: AdListener? = null
    /**
     * Cached so getUnifiedAdLoadedListener hands out one instance; cleared in destroy.
     */
    private var unifiedAdLoadedListener: UnifiedNativeAd.OnUnifiedNativeAdLoadedListener? = null

    /**
     * ネイティブ広告
     * @return ネイティブ広告
     */
    private var nativeAd: UnifiedNativeAd? = null

    /**
     * ネイティブ広告View
     * @return ネイティブ広告View
     */
    private var nativeAdView: UnifiedNativeAdView? = null

    /**
     * 管理画面でテストモードが提供されているかを返すメソッド
     * @return メソッドの利用可否
     */
    override val isProvideTestMode: Boolean get() = true

    /**
     * 初期化を行うメソッド
     */
    override fun initWorker() {
        LogUtil.debug("adfurikun", "$logPrefix: init")
        // Without an activity no loader is built, so adLoader stays null and later preload calls
        // do nothing.
        val activity = getActivity() ?: return
        // A missing options bundle and a missing key both end up as null here.
        val adUnitId = getOptions()?.getString(KEY_AD_UNIT_ID)
        if (adUnitId == null) {
            LogUtil.debug_e("adfurikun", "$logPrefix: init is failed. ${KEY_AD_UNIT_ID} is empty")
            return
        }
        // Kept in the lateinit field because both listeners pass it to the ad info objects they
        // create; reading it before this assignment would throw.
        this.adUnitId = adUnitId
        // One loader carries the unified-ad listener for the ad object and the general listener
        // for load, impression and click events, and every preload call reuses it.
        adLoader =
            AdLoader.Builder(activity, adUnitId)
                    .forUnifiedNativeAd(getUnifiedAdLoadedListener())
                    .withAdListener(getAdListener())
                    .build()
    }

    /**
     * 広告の準備ができているかどうか返すメソッド
     * @return 広告が表示できる状態かどうか
     */
    override fun isPrepared(): Boolean {
        // Readiness rests only on having received an ad object, not on whether setup has built the
        // view yet.
        val hasNativeAd = nativeAd != null
        LogUtil.debug("adfurikun", "$logPrefix: try isPrepared: $hasNativeAd")
        return hasNativeAd
    }

    /**
     * プリロードを行うメソッド
     */
    override fun preload() {
        // With a null loader (init failed or destroy ran) this is a no-op; results arrive later
        // through the listeners.
        adLoader?.loadAd(PublisherAdRequest.Builder().build())
    }

    /**
     * 広告表示にかかわるセットアップを行うメソッド
     */
    override fun setup(width: Int, height: Int) {
        // The base setup runs even when no ad is stored yet, in which case no view is built.
        super.setup(width, height)

        val unifiedNativeAd = nativeAd ?: return
        val activity = getActivity() ?: return

        val adView: UnifiedNativeAdView = activity.let {
            // Inflated with a null parent, so the root gets no container layout params;
            // changeAdSize assigns them afterwards.
            LayoutInflater.from(it)
                    .inflate(R.layout.adf_admob_native_layout, null) as UnifiedNativeAdView
        }

        // Each asset view is registered with the ad view; rating, price and store are explicitly
        // set to null so none is registered for them.
        adView.mediaView = adView.findViewById(R.id.admob_native_media_view)
        adView.headlineView = adView.findViewById(R.id.admob_native_headline)
        adView.bodyView = adView.findViewById(R.id.admob_native_body)
        adView.callToActionView = adView.findViewById(R.id.admob_native_call_to_action)
        adView.iconView = adView.findViewById(R.id.admob_native_icon)
        adView.advertiserView = adView.findViewById(R.id.admob_native_advertiser)
        adView.starRatingView = null
        adView.priceView = null
        adView.storeView = null

        (adView.headlineView as TextView).text = unifiedNativeAd.headline ?: ""
        (adView.bodyView as TextView).text = unifiedNativeAd.body ?: ""
        (adView.advertiserView as TextView).text = unifiedNativeAd.advertiser ?: ""

        // The call-to-action view is filled and made visible only when the ad has one;
        // changeAdSize later resizes it only in that visible case.
        val callToAction = unifiedNativeAd.callToAction
        if (callToAction != null) {
            (adView.callToActionView as TextView).text = callToAction
            adView.callToActionView.visibility = View.VISIBLE
        }

        // Same pattern for the icon: a missing image leaves visibility untouched, and changeAdSize
        // then skips sizing it.
        val iconDrawable = unifiedNativeAd.icon?.drawable
        if (iconDrawable != null) {
            (adView.iconView as ImageView).setImageDrawable(iconDrawable)
            adView.iconView.visibility = View.VISIBLE
        }

        adView.setNativeAd(unifiedNativeAd)

        // Hooks video callbacks again on the same ad, as was already done when it loaded.
        setupVideoCallbacks(unifiedNativeAd)

        // Stored before changeAdSize because that method returns early while nativeAdView is null.
        nativeAdView = adView

        changeAdSize(width, height)
    }

    /**
     * 広告サイズを変更するメソッド
     * @param width サイズを変更したい幅
     * @param height サイズを変更したい高さ
     */
    override fun changeAdSize(width: Int, height: Int) {
        // Without a built view only the base class receives the new size.
        super.changeAdSize(width, height)
        val adView = nativeAdView ?: return
        // Worked example for 1600x900: the aspect factor is 1.0, minimumHeight is 900*0.2 = 180,
        // the icon is 144 px square, headline text is 54 px, body and advertiser text 36 px, and
        // the media view 720 px tall.
        val adAreaPercentage = 0.2f
        val iconPercentage = 0.8f
        val headlinePercentage = 0.3f
        val bodyPercentage = 0.2f
        // The aspect factor shrinks the base for areas taller than 16:9 and grows it for wider
        // ones; 900x900 gives 0.5625 and a minimumHeight of 101.25.
        val minimumHeight = height * adAreaPercentage * computeAspectRatio(width, height)
        val iconSize = minimumHeight * iconPercentage
        val headlineTextSize = minimumHeight * headlinePercentage
        val bodyTextSize = minimumHeight * bodyPercentage
        (adView.findViewById(R.id.admob_native_parent) as RelativeLayout).layoutParams =
            FrameLayout.LayoutParams(width, height)
        // The media view takes the full width and 80% of the height; the float is truncated, so a
        // height of 901 gives 720.
        val mediaViewParams =
            RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    (height * 0.8f).toInt())
        adView.mediaView.layoutParams = mediaViewParams
        val iconView = adView.iconView as ImageView
        // Only a visible icon is resized, by changing its existing layout params in place.
        if (iconView.visibility == View.VISIBLE) {
            val iconSizeInt = iconSize.toInt()
            iconView.layoutParams.width = iconSizeInt
            iconView.layoutParams.height = iconSizeInt
        }
        (adView.headlineView as TextView).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                headlineTextSize)
        (adView.bodyView as TextView).setTextSize(TypedValue.COMPLEX_UNIT_PX, bodyTextSize)
        (adView.advertiserView as TextView).setTextSize(TypedValue.COMPLEX_UNIT_PX, bodyTextSize)
        val callToActionView = adView.callToActionView as TextView
        if (callToActionView.visibility == View.VISIBLE) {
            // The call-to-action takes the icon size as its height and the headline text size, and
            // only when visible.
            callToActionView.layoutParams.height = iconSize.toInt()
            callToActionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, headlineTextSize)
        }
    }

    /**
     * Only ads with video content get lifecycle callbacks; start and end are forwarded as movie
     * start and finish, the others are only logged.
     */
    private fun setupVideoCallbacks(nativeAd: UnifiedNativeAd) {
        val vc = nativeAd.videoController ?: return
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(object : VideoController.VideoLifecycleCallbacks() {
                override fun onVideoStart() {
                    super.onVideoStart()
                    LogUtil.debug("adfurikun", "$logPrefix VideoLifecycleCallbacks.onVideoStart")
                    notifyMovieStart()
                }

                override fun onVideoPlay() {
                    super.onVideoPlay()
                    LogUtil.debug("adfurikun", "$logPrefix VideoLifecycleCallbacks.onVideoPlay")
                }

                override fun onVideoPause() {
                    super.onVideoPause()
                    LogUtil.debug("adfurikun", "$logPrefix VideoLifecycleCallbacks.onVideoPause")
                }

                override fun onVideoEnd() {
                    super.onVideoEnd()
                    LogUtil.debug("adfurikun", "$logPrefix VideoLifecycleCallbacks.onVideoEnd")
                    // The end callback reports finish with true every time.
                    notifyMovieFinish(true)
                }

                override fun onVideoMute(isMute: Boolean) {
                    super.onVideoMute(isMute)
                    LogUtil.debug("adfurikun", "$logPrefix VideoLifecycleCallbacks.onVideoMute isMute: $isMute")
                }
            })
        }
    }

    /**
     * Returns the cached listener when present; otherwise builds and caches one, so repeated calls
     * share a single instance.
     */
    private fun getAdListener(): AdListener {
        val listener = adListener
        if (null != listener) {
            return listener
        }

        val adListener = object : AdListener() {
            override fun onAdLoaded() {
                super.onAdLoaded()
                // Success is reported only while mIsLoading is false, and the flag is then set, so
                // later onAdLoaded calls with it still set send nothing. Native ads get an Image
                // media type here, other formats a rectangle info; the unified-ad listener sends
                // its own success report as well.
                if (!mIsLoading) {
                    val adInfo = if (isNativeAd()) {
                        AdfurikunMovieNativeAdInfo(this@NativeAdWorker_6019, adNetworkKey,
                                adUnitId).also {
                            it.mediaTypeStatus = AdNetworkWorkerCommon.MediaType.Image.name
                        }
                    } else {
                        AdfurikunRectangleAdInfo(this@NativeAdWorker_6019, adNetworkKey,
                                adUnitId)
                    }
                    notifyLoadSuccess(adInfo)
                    mIsLoading = true
                }
                LogUtil.debug("adfurikun", "$logPrefix AdListener.onAdLoaded")
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                super.onAdFailedToLoad(errorCode)
                // Maps SDK error codes to movie error types; no-fill and any unlisted code both
                // become NO_AD.
                val errorType = when (errorCode) {
                    AdRequest.ERROR_CODE_INTERNAL_ERROR -> AdfurikunMovieError.MovieErrorType.OTHER_ERROR
                    AdRequest.ERROR_CODE_INVALID_REQUEST -> AdfurikunMovieError.MovieErrorType.INVALID_APP_ID
                    AdRequest.ERROR_CODE_NETWORK_ERROR -> AdfurikunMovieError.MovieErrorType.NO_NETWORK
                    AdRequest.ERROR_CODE_NO_FILL -> AdfurikunMovieError.MovieErrorType.NO_AD
                    else -> AdfurikunMovieError.MovieErrorType.NO_AD
                }
                notifyLoadFail(AdfurikunMovieError(errorType), adNetworkKey)
                LogUtil.debug("adfurikun", "$logPrefix AdListener.onAdFailedToLoad errorCode: $errorCode")
            }

            override fun onAdOpened() {
                super.onAdOpened()
                LogUtil.debug("adfurikun", "$logPrefix AdListener.onAdOpened")
                // Opening the ad is what gets reported as a click; onAdClicked only logs.
                notifyClick()
            }

            override fun onAdImpression() {
                super.onAdImpression()
                LogUtil.debug("adfurikun", "$logPrefix AdListener.onAdImpression")
                /* 動画を含まない広告の場合のみチェッカーを作成 */
                val videoController = nativeAd?.videoController
                // A checker is created only when a controller exists and reports no video; a null
                // controller or a video ad creates none.
                if (videoController != null && !videoController.hasVideoContent()) {
                    createViewableChecker()
                }
            }

            override fun onAdClosed() {
                super.onAdClosed()
                LogUtil.debug("adfurikun", "$logPrefix AdListener.onAdClosed")
            }

            override fun onAdClicked() {
                super.onAdClicked()
                LogUtil.debug("adfurikun", "$logPrefix AdListener.onAdClicked")
            }
        }
        this.adListener = adListener
        return adListener
    }

    /**
     * Same build-once caching as getAdListener.
     */
    private fun getUnifiedAdLoadedListener(): UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
        val listener = unifiedAdLoadedListener
        if (null != listener) {
            return listener
        }

        val unifiedAdLoadedListener = object : UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
            override fun onUnifiedNativeAdLoaded(nativeAd: UnifiedNativeAd?) {
                LogUtil.debug("adfurikun", "$logPrefix OnUnifiedNativeAdLoadedListener.onUnifiedNativeAdLoaded")
                // A null ad is ignored with no failure report.
                if (nativeAd != null) {
                    // Storing the ad first makes isPrepared true and gives setup an ad to bind.
                    this@NativeAdWorker_6019.nativeAd = nativeAd
                    setupVideoCallbacks(nativeAd)
                    val movieNativeAdInfo = AdfurikunMovieNativeAdInfo(this@NativeAdWorker_6019,
                            adNetworkKey, adUnitId,
                            AdMobParts(this@NativeAdWorker_6019, nativeAd))
                    val videoController = nativeAd.videoController
                    // The media type is Movie only when a controller exists and has video, Image
                    // otherwise, and is stored by enum name.
                    movieNativeAdInfo.mediaTypeStatus = if (videoController != null && videoController.hasVideoContent()) {
                        AdNetworkWorkerCommon.MediaType.Movie
                    } else {
                        AdNetworkWorkerCommon.MediaType.Image
                    }.name
                    notifyLoadSuccess(movieNativeAdInfo)
                }
            }
        }
        this.unifiedAdLoadedListener = unifiedAdLoadedListener
        return unifiedAdLoadedListener

    }

    /**
     * Base cleanup runs first, then the view and ad are destroyed before their references are
     * cleared; the listeners are cleared too, so a later initWorker builds new ones.
     */
    override fun destroy() {
        super.destroy()
        nativeAdView?.destroy()
        nativeAdView = null
        nativeAd?.destroy()
        nativeAd = null
        adLoader = null
        adListener = null
        unifiedAdLoadedListener = null
    }

    /**
     * 広告が利用可能かを返すメソッド
     * @return 広告の利用可否
     */
    override fun isEnable(): Boolean =
            isEnable(adNetworkKey, "com.google.android.gms.ads.doubleclick.PublisherAdView")

    /**
     * ネイティブView取得メソッド
     * @return ネイティブView
     */
    override fun getNativeAdView(): View? = nativeAdView

    /**
     * 指定された領域サイズがどの程度窓面積の16:9からかけ離れているかを判別するメソッド
     */
    private fun computeAspectRatio(width: Int, height: Int): Float =
            if (width <= 0 || height <= 0) {
                // Non-positive sizes yield 1.0, so there is no division by zero and changeAdSize
                // uses an unscaled base.
                1.0f
            } else {
                (width.toFloat() / height) / (16f / 9f)
            }

    /**
     * アドネットワーク側で定義されているネットワークキーを返すメソッド
     * @return ネットワークキー
     */
    override val adNetworkKey: String get() = "6019"

    /**
     * アドネットワーク側で定義されているネットワーク名を返すメソッド
     * @return ネットワーク名
     */
    override val adNetworkName: String get() = "AdMob"
}
