/*
 * Loads a MoPub banner of size HEIGHT_250 for ad network key "6020". initWorker reads the ad unit
 * id, initializes the MoPub SDK with that id if it is not already initialized, and records a fixed
 * SDK version string. preload destroys any held view and starts a fresh MoPubView load with
 * autorefresh off. The view is kept in rectangleView only when onBannerLoaded reports a banner for
 * the same ad unit, and isPrepared, play and getNativeAdView all depend on that field. play starts
 * viewability checking once per use, or reports a failure if no banner was kept.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import com.mopub.common.MoPub
import com.mopub.common.SdkConfiguration
import com.mopub.common.SdkInitializationListener
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubView
import android.view.View

private class RectangleWorker_6020 : RectangleWorker() {
    private var rectangleView: MoPubView? = null
    /**
     * A null or blank id disables both initWorker's setup and preload.
     */
    private var adUnitId: String? = null

    private var bannerListener: MoPubView.BannerAdListener? = null

    override fun initWorker() {
        LogUtil.debug("adfurikun", "$TAG: init")
        getActivity()?.let {
            adUnitId = getOptions()?.getString(KEY_AD_UNIT_ID)
            if (!adUnitId.isNullOrBlank()) {
                if (!MoPub.isSdkInitialized()) {
                    val sdkConfiguration =
                        SdkConfiguration.Builder(adUnitId ?: "").build()

                    // The listener only logs, and nothing in this class waits for initialization
                    // to finish before preload loads.
                    MoPub.initializeSdk(
                        it,
                        sdkConfiguration,
                        object : SdkInitializationListener {
                            override fun onInitializationFinished() {
                                LogUtil.debug("adfurikun", "$TAG: SdkInitializationListener.onInitializationFinished")
                            }
                        }
                    )
                }

                // The version is a hard-coded string and is not read from the SDK.
                val version = "5.13.1"
                setSdkVersion(version)
                LogUtil.debug("adfurikun", "$TAG: >>>>>> sdk_version:" + getSdkVersion())
            } else {
                LogUtil.debug_e(
                    "adfurikun",
                    "$TAG: init is failed. $KEY_AD_UNIT_ID is empty"
                )
            }
        }
    }

    override fun isPrepared(): Boolean {
        // This is true from a matching onBannerLoaded until the next preload clears the field.
        val isPrepared = rectangleView != null
        LogUtil.debug("adfurikun", "$TAG: try isPrepared: $isPrepared")
        return isPrepared
    }

    override fun preload() {
        if (!adUnitId.isNullOrBlank()) {
            getActivity()?.let {
                // Clearing the old view first makes isPrepared read false while the new load is
                // pending.
                rectangleView?.destroy()
                rectangleView = null
                // The view is kept only once the banner has loaded
                val moPubView = MoPubView(it)
                moPubView.adUnitId = adUnitId ?: ""
                moPubView.setAdSize(MoPubView.MoPubAdSize.HEIGHT_250)
                moPubView.bannerAdListener = getBannerListener()
                // With autorefresh off, each banner comes only from a preload calling loadAd.
                moPubView.setAutorefreshEnabled(false)
                moPubView.loadAd()
            }
        }
    }

    override fun play() {
        if (rectangleView != null) {
            // mIsusing keeps repeated play calls from starting a second viewable checker.
            if (!mIsusing) {
                mIsusing = true
                createViewableChecker()
            }
        } else {
            // Calling play before a banner has loaded reports a playback failure.
            notifyMovieFailed(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE))
        }
    }

    override fun isEnable(): Boolean {
        // Checked by class name so a missing SDK does not fail here
        return super.isEnable(getAdNetworkKey(), "com.mopub.common.MoPub")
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

    private fun getBannerListener(): MoPubView.BannerAdListener {
        if (bannerListener == null) {
            bannerListener = object : MoPubView.BannerAdListener {
                override fun onBannerLoaded(banner: MoPubView) {
                    LogUtil.debug(
                        "adfurikun",
                        "$TAG: BannerAdListener.onBannerLoaded adUnitId=" + banner.adUnitId
                    )
                    if (!adUnitId.isNullOrBlank()) {
                        // Banners for a different unit are ignored. For example, if adUnitId is
                        // "A" and the callback reports "B", nothing is stored or reported.
                        if (adUnitId == banner.adUnitId) {
                            rectangleView = banner

                            notifyPreparedMovie(
                                AdfurikunRectangleAdInfo(
                                    this@RectangleWorker_6020,
                                    getAdNetworkKey(),
                                    banner.adUnitId
                                )
                            )
                        }
                    }
                }

                override fun onBannerFailed(view: MoPubView?, code: MoPubErrorCode?) {
                    LogUtil.debug(
                        "adfurikun",
                        "$TAG: BannerAdListener.onBannerFailed adUnitId=" + view?.adUnitId + ", errorCode=" + code?.name
                    )
                    // The error code's ordinal is passed as the numeric code. A null code gives 0
                    // and a null name.
                    showAdNetworkError(getAdNetworkKey(), code?.ordinal ?: 0, code?.name)
                    // Every banner failure is reported as NO_AD, whatever the MoPub code.
                    notifyMovieFailed(
                        AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.NO_AD),
                        getAdNetworkKey()
                    )
                }

                override fun onBannerExpanded(banner: MoPubView?) {
                    LogUtil.debug(
                        "adfurikun",
                        "$TAG: BannerAdListener.onBannerExpanded adUnitId=" + banner?.adUnitId
                    )
                }

                override fun onBannerCollapsed(banner: MoPubView?) {
                    LogUtil.debug(
                        "adfurikun",
                        "$TAG: BannerAdListener.onBannerCollapsed adUnitId=" + banner?.adUnitId
                    )
                }

                override fun onBannerClicked(banner: MoPubView?) {
                    LogUtil.debug(
                        "adfurikun",
                        "$TAG: BannerAdListener.onBannerClicked adUnitId=" + banner?.adUnitId
                    )
                    // Clicks are passed on to the SDK; the expand and collapse callbacks only log.
                    notifyClick()
                }
            }
        }
        // The block above assigns the listener whenever it is null, so this non-null assertion
        // cannot fail.
        return bannerListener!!
    }

    override fun destroy() {
        // The kept view is destroyed before the base class cleanup runs.
        rectangleView?.destroy()
        super.destroy()
    }

    override fun getNativeAdView(): View? {
        return rectangleView
    }

    companion object {
        const val KEY_AD_UNIT_ID = "ad_unit_id"
    }
}
