/*
 * Shows a MoPub banner for the worker base class. initWorker reads ad_unit_id and, if the MoPub
 * SDK is not yet initialized, starts it with that id. preload then drops any held banner and
 * starts a new MoPubView load with autorefresh off. The shared BannerAdListener keeps the loaded
 * view in bannerView only when its ad unit still matches, and isPrepared, play and getNativeAdView
 * all depend on that field. destroy clears both the view and the id, so late results are
 * discarded.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.view.View
import com.mopub.common.MoPub
import com.mopub.common.SdkConfiguration
import com.mopub.common.SdkInitializationListener
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubView

internal class BannerWorker_6020 : BannerWorker() {
    private var adUnitId: String? = null
    private var bannerView: MoPubView? = null

    override fun initWorker() {
        LogUtil.debug("adfurikun", "${getLogPrefix()}: init")
        activity?.let {
            adUnitId = options?.getString(KEY_AD_UNIT_ID)
            // A null or blank id only logs the failure, and preload then returns at once.
            if (!adUnitId.isNullOrBlank()) {
                // SDK setup runs only while MoPub reports itself uninitialized, and its finished
                // callback just logs.
                if (!MoPub.isSdkInitialized()) {
                    val sdkConfiguration : SdkConfiguration.Builder = SdkConfiguration.Builder(adUnitId ?: "")
                    MoPub.initializeSdk(it, sdkConfiguration.build(), object: SdkInitializationListener{
                        override fun onInitializationFinished() {
                            LogUtil.debug("adfurikun", "${getLogPrefix()}: SdkInitializationListener.onInitializationFinished")
                        }
                    })
                }
                // A fixed version string is recorded on the worker, whether or not initialization
                // ran here.
                sdkVersion = "5.13.1"
                LogUtil.debug("adfurikun", "${getLogPrefix()}: >>>>>> sdk_version:$sdkVersion")
            } else {
                LogUtil.debug_e("adfurikun", "${getLogPrefix()}: init is failed. ad_unit_id is empty")
            }
        }
    }

    override fun preload() {
        if (adUnitId.isNullOrBlank()) return

        activity?.let {
            // The previous banner is released first, so isPrepared is false from here until
            // onBannerLoaded stores the new one.
            bannerView?.destroy()
            bannerView = null

            // the view is kept only once onBannerLoaded delivers it
            MoPubView(it).apply {
                setAdUnitId(this@BannerWorker_6020.adUnitId ?: "")
                setAdSize(MoPubView.MoPubAdSize.HEIGHT_50)
                setBannerAdListener(getBannerListener())
                // With autorefresh off, a new ad is requested only through preload.
                setAutorefreshEnabled(false)
                loadAd()
            }
        }
    }

    override fun isPrepared(): Boolean {
        // Readiness is only a held banner; no separate loaded flag is checked.
        val result = (null != bannerView)
        LogUtil.debug("adfurikun", "${getLogPrefix()}: try isPrepared: $result")
        return result
    }

    override fun play() {
        // No banner means a play failure, and a play already in progress is not restarted.
        if (bannerView == null) {
            notifyMovieFailed(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE))
        } else if (!isPlaying()) {
            setPlaying(true)
            createViewableChecker()
        }
    }

    companion object {
        /**
         * This is the key initWorker reads from the options for the ad unit id.
         */
        const val KEY_AD_UNIT_ID = "ad_unit_id"
    }

    //region MoPub Banner
    private var bannerListener: MoPubView.BannerAdListener? = null
    /**
     * Created once and shared by every MoPubView made in preload, so the checks below go by the
     * banner argument rather than by bannerView.
     */
    private fun getBannerListener(): MoPubView.BannerAdListener {
        if (bannerListener == null) {
            bannerListener = object : MoPubView.BannerAdListener {
                override fun onBannerLoaded(banner: MoPubView) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: BannerAdListener.onBannerLoaded adUnitId=${banner.adUnitId}")
                    // Drops and releases a view whose ad unit no longer matches the current id
                    // (none after destroy), so a stale banner cannot become the shown one.
                    if (adUnitId.isNullOrBlank() || adUnitId != banner.adUnitId) {
                        banner.destroy()
                        return
                    }

                    // A banner from an earlier load that was still in flight is released.
                    bannerView?.takeIf { it != banner }?.destroy()
                    bannerView = banner
                    val adInfo = AdfurikunBannerAdInfo(this@BannerWorker_6020, adNetworkKey, banner.adUnitId)
                    adInfo.setMediaTypeStatus(AdNetworkWorkerCommon.MediaType.Image.name)
                    notifyAdLoaded(adInfo)
                }

                override fun onBannerFailed(banner: MoPubView?, errorCode: MoPubErrorCode?) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: BannerAdListener.onBannerFailed adUnitId=${banner?.adUnitId}, errorCode=${errorCode?.name}")
                    // The error code's enum ordinal is sent as the numeric code (0 when the code
                    // is null), with its name as the message. The failed view is then released and
                    // the base is told NO_AD.
                    sendLoadFail(adNetworkKey, errorCode?.ordinal ?: 0, errorCode?.name)
                    banner?.destroy()
                    notifyLoadFailed(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.NO_AD), adNetworkKey)
                }

                override fun onBannerExpanded(banner: MoPubView?) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: BannerAdListener.onBannerExpanded adUnitId=${banner?.adUnitId}")
                }

                override fun onBannerCollapsed(banner: MoPubView?) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: BannerAdListener.onBannerCollapsed adUnitId=${banner?.adUnitId}")
                }

                override fun onBannerClicked(banner: MoPubView?) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: BannerAdListener.onBannerClicked adUnitId=${banner?.adUnitId}")
                    // Only clicks are forwarded to the base; expand and collapse just log.
                    notifyClick()
                }
            }
        }
        return bannerListener!!
    }
    //endregion

    //region life cycle method
    override fun destroy() {
        // The view is destroyed before the base cleanup and the field cleared, so isPrepared is
        // false afterwards; without an ad unit id a load still in flight is dropped on arrival.
        bannerView?.destroy()
        bannerView = null
        adUnitId = null
        super.destroy()
    }

    override fun isEnable(): Boolean {
        return isEnable(adNetworkKey, "com.mopub.common.MoPub")
    }
    //endregion

    //region getter
    override fun getNativeAdView(): View? {
        return bannerView
    }

    override fun getAdNetworkKey(): String {
        return "6020"
    }

    override fun getAdNetworkName(): String {
        return "MoPub"
    }

    override fun isProvideTestMode(): Boolean {
        return false
    }
    //endregion
}
