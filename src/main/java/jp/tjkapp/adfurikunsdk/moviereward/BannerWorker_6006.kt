/*
 * Connects Vungle banner ads to the BannerWorker lifecycle. initWorker reads application_id and
 * placement_reference_id, and starts Vungle.init only when the placement is not blank. preload
 * waits until the SDK reports it is initialized and no load is running, then loads a banner for
 * the placement. When the load succeeds, the banner view is fetched with a play callback that
 * forwards clicks, and success is reported as an image ad. isPrepared, play and getNativeAdView
 * all depend on bannerView.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.view.View
import com.vungle.warren.AdConfig
import com.vungle.warren.Banners
import com.vungle.warren.InitCallback
import com.vungle.warren.LoadAdCallback
import com.vungle.warren.PlayAdCallback
import com.vungle.warren.Vungle
import com.vungle.warren.VungleBanner
import com.vungle.warren.error.VungleException

internal class BannerWorker_6006 : BannerWorker() {

    internal var bannerView:VungleBanner? = null
    internal var adConfig: AdConfig? = null
    /**
     * This holds whatever placement_reference_id returned, blank included; postPreload checks only
     * for null.
     */
    private var placementId: String? = null

    override fun getAdNetworkKey() = "6006"

    override fun getAdNetworkName() = "Vungle"

    override fun initWorker() {
        LogUtil.debug("adfurikun", getLogPrefix() + ": init")
        getActivity()?.let { activity ->
            getOptions()?.getString("application_id")?.let { appId ->
                placementId = getOptions()?.getString("placement_reference_id")

                placementId?.let {
                    if (it.isNotBlank()) {
                        Vungle.init(appId, activity.applicationContext, object : InitCallback {
                            override fun onSuccess() {
                                LogUtil.debug("adfurikun", getLogPrefix() + ": InitCallback.onSuccess")
                                // adConfig is assigned only in the success callback, so it stays
                                // null if init fails.
                                adConfig = AdConfig().apply {
                                    setBackButtonImmediatelyEnabled(false)
                                    setImmersiveMode(true)
                                }
                            }

                            override fun onError(throwable: VungleException?) {
                                LogUtil.debug_e("adfurikun", getLogPrefix() + ": InitCallback.onError, reason: "
                                        + throwable?.localizedMessage)
                            }

                            override fun onAutoCacheAdAvailable(placementId: String?) {
                                LogUtil.debug("adfurikun", getLogPrefix() + ": InitCallback.onAutoCacheAdAvailable")
                            }
                        })
                    } else {
                        LogUtil.debug("adfurikun", getLogPrefix() + ": init is failed. placement_id is empty")
                    }
                } ?: {
                    LogUtil.debug("adfurikun", getLogPrefix() + ": init is failed. placement_id is empty")
                }()
            } ?: {
                LogUtil.debug("adfurikun", getLogPrefix() + ": init is failed. application_id is empty")
            }()
        }
    }

    override fun preload() {
        postPreload()
    }

    private fun postPreload() {
        // A preload issued before init finishes is dropped without a callback, and mIsLoading
        // stays false so a later preload can retry.
        if (!Vungle.isInitialized()) {
            return
        }

        if (mIsLoading) {
            return;
        }

        // A null placement makes this a no-op, with no load-failed notification.
        placementId?.let { id ->
            mIsLoading = true
            Banners.loadBanner(id, AdConfig.AdSize.BANNER, object: LoadAdCallback {
                override fun onAdLoad(placementReferenceId: String?) {
                    // mIsLoading is reset on both success and error, so the next preload is not
                    // blocked.
                    mIsLoading = false
                    // The view is requested with the same id and size that were just loaded, so it
                    // matches the cached ad.
                    bannerView = Banners.getBanner(id, AdConfig.AdSize.BANNER,
                        object : PlayAdCallback {
                            override fun onAdStart(placementReferenceId: String?) {}

                            override fun onAdEnd(placementReferenceId: String?) {}

                            override fun onAdEnd(placementReferenceId: String?, wasSuccessfulView: Boolean, wasCallToActionClicked: Boolean
                            ) {
                            }

                            override fun onAdClick(placementReferenceId: String?) {
                                LogUtil.debug("adfurikun", getLogPrefix() + ": PlayAdCallback.onAdClick")
                                notifyClick()
                            }

                            override fun onAdRewarded(placementReferenceId: String?) {}

                            override fun onAdLeftApplication(placementReferenceId: String?) {
                                LogUtil.debug("adfurikun", getLogPrefix() + ": PlayAdCallback.onAdLeftApplication")
                            }

                            override fun onError(placementReferenceId: String?, throwable: com.vungle.warren.error.VungleException?) {
                            }
                        })

                    // The configured id is reported rather than the callback's
                    // placementReferenceId, which may be null.
                    val adInfo = AdfurikunBannerAdInfo(this@BannerWorker_6006, adNetworkKey, id)
                    // The media type is fixed to Image for every Vungle banner.
                    adInfo.setMediaTypeStatus(AdNetworkWorkerCommon.MediaType.Image.name)
                    notifyAdLoaded(adInfo)
                    LogUtil.debug("adfurikun", getLogPrefix() + ": LoadAdCallback.onAdLoad placementReferenceId:" + placementReferenceId)
                }

                override fun onError(
                    placementReferenceId: String?,
                    throwable: VungleException?
                ) {
                    mIsLoading = false
                    LogUtil.debug_e("adfurikun", getLogPrefix() + ": LoadAdCallback.onError placementReferenceId:" + placementReferenceId)
                    LogUtil.debug_e("adfurikun", throwable.toString())
                    // When no exception is supplied, the code falls back to 0 and the message is
                    // null.
                    sendLoadFail(adNetworkKey, throwable?.exceptionCode ?: 0, throwable?.localizedMessage)
                    notifyLoadFailed(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.NO_AD), adNetworkKey)
                }

            })
        }
    }

    override fun isPrepared(): Boolean {
        // This is true once onAdLoad has fetched a banner view.
        val ret = bannerView != null
        LogUtil.debug("adfurikun", getLogPrefix() + ": try isPrepared: " + ret)
        return ret
    }

    override fun play() {
        if (bannerView != null) {
            // Repeated play calls while the banner is already playing do not create a second
            // viewable checker.
            if (!isPlaying()) {
                setPlaying(true)
                createViewableChecker()
            }
        } else {
            notifyMovieFailed(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE))
        }
    }

    override fun isProvideTestMode() = false

    override fun isEnable(): Boolean {
        // The network key and the Vungle SDK class name are passed to the base isEnable overload.
        return isEnable(adNetworkKey, "com.vungle.warren.Vungle")
    }

    override fun getNativeAdView(): View? {
        return bannerView
    }

    override fun destroy() {
        super.destroy()
        // The ad is released after the base class cleanup has run.
        bannerView?.destroyAd()
    }

    companion object
}
