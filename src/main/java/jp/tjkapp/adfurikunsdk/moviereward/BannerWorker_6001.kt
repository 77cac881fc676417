/*
 * Wraps a Unity Ads banner placement as a banner worker for the mediation layer. initWorker reads
 * game_id and placement_id from the options, writes the consent flag into mediation metadata and
 * starts the Unity Ads SDK if it is not yet running. preload then builds a dynamic-size
 * BannerView, whose listener stores it in bannerView once it reports loaded. isPrepared, play and
 * getNativeAdView all read that one field, so nothing counts as ready until onBannerLoaded has
 * run, and destroy releases it.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.view.View
import com.unity3d.ads.UnityAds
import com.unity3d.ads.metadata.MediationMetaData
import com.unity3d.services.banners.BannerErrorInfo
import com.unity3d.services.banners.BannerView
import com.unity3d.services.banners.UnityBannerSize

internal class BannerWorker_6001 : BannerWorker() {
    /**
     * Built lazily by getBannerListener and shared by every BannerView this worker creates.
     */
    private var bannerListener: BannerView.IListener? = null
    /**
     * Set only in onBannerLoaded; while it is null, isPrepared returns false and play reports a
     * failure.
     */
    private var bannerView: BannerView? = null
    /**
     * Read only inside the game_id branch, so it stays null when game_id is missing, and
     * loadBanner then creates nothing.
     */
    private var placementId: String? = null

    override fun isProvideTestMode() = false

    override fun initWorker() {
        LogUtil.debug("adfurikun", "${getLogPrefix()}: init")

        // initialize the Unity Ads SDK
        getActivity()?.apply {
            val gameId = getOptions()?.getString("game_id")
            if (gameId != null) {
                placementId = getOptions()?.getString("placement_id")
                // A missing or blank placement id ends init before any consent metadata is written
                // or the SDK is initialized.
                if (placementId.isNullOrBlank()) {
                    LogUtil.debug_e("adfurikun", "${getLogPrefix()}: init is failed. placement_id is empty")
                    return
                }

                val metaData = MediationMetaData(this)
                // The consent flag is written on every init, even when UnityAds is already
                // initialized.
                metaData.set("gdpr.consent", AdfurikunMovieOptions.hasUserConsent)
                metaData.commit()

                // The SDK is initialized once per process; later inits keep the game id and test
                // flag it was first started with.
                if (!UnityAds.isInitialized()) {
                    UnityAds.initialize(this, gameId, mIsTestMode)
                }
                // Debug mode is on whenever network test mode is on; otherwise it follows
                // mIsTestMode.
                UnityAds.setDebugMode(if (AdfurikunSdk.isAdNetworkTestMode()) true else mIsTestMode)

            } else {
                LogUtil.debug_e("adfurikun", "${getLogPrefix()}: init is failed. game_id is empty")
            }
        }
    }

    override fun preload() {
        loadBanner()
    }

    private fun loadBanner() {
        val activity = getActivity()
        val pId = placementId
        // Only a held banner blocks a new load, so repeated preloads before onBannerLoaded each
        // start a BannerView, and the listener keeps the first to report.
        if (bannerView != null || activity == null) {
            return
        }
        if (!pId.isNullOrBlank()) {
            // the view is kept only once onBannerLoaded reports it
            BannerView(activity, pId, UnityBannerSize.getDynamicSize(activity)).apply {
                listener = getBannerListener()
                load()
            }
        }
    }

    override fun isPrepared(): Boolean {
        val result = bannerView != null

        LogUtil.debug("adfurikun", "${getLogPrefix()}: try isPrepared: $result")

        return result
    }

    override fun play() {
        val banner = bannerView
        if (banner != null) {
            // The viewability check starts only on the first play; isPlaying() guards against running it
            // twice.
            if (!isPlaying()) {
                setPlaying(true)
                createViewableChecker()
            }
        } else {
            // With no loaded banner, play reports PLAYER_ITEM_PLAY_FAILURE instead of showing
            // anything.
            notifyMovieFailed(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE))
        }
    }

    private fun getBannerListener(): BannerView.IListener? {
        // The elvis operator keeps the first listener, so every banner reports through the same
        // object.
        bannerListener = bannerListener ?: object : BannerView.IListener {
            override fun onBannerLoaded(p0: BannerView?) {
                LogUtil.debug("adfurikun", "${getLogPrefix()}: IListener.onBannerLoaded placementId=${p0?.placementId}")

                // Callbacks for another placement id, or arriving when init never set placementId,
                // are ignored.
                if (placementId == null || placementId != p0?.placementId) {
                    return
                }
                // Only one banner is kept: one more that was loading alongside it is released.
                if (bannerView != null && bannerView != p0) {
                    p0?.destroy()
                    return
                }

                bannerView = p0

                notifyAdLoaded(AdfurikunBannerAdInfo(this@BannerWorker_6001, adNetworkKey, p0?.placementId))
            }

            override fun onBannerLeftApplication(p0: BannerView?) {
                LogUtil.debug("adfurikun", "${getLogPrefix()}: IListener.onBannerLeftApplication placementId: ${p0?.placementId}")
            }

            override fun onBannerClick(p0: BannerView?) {
                LogUtil.debug("adfurikun", "${getLogPrefix()}: IListener.onBannerClick placementId: ${p0?.placementId}")
                notifyClick()
            }

            override fun onBannerFailedToLoad(p0: BannerView?, bannerErrorInfo: BannerErrorInfo?) {
                LogUtil.debug("adfurikun", "${getLogPrefix()}: IListener.onBannerFailedToLoad placementId: ${p0?.placementId}, errorCode: ${bannerErrorInfo?.errorCode}, errorMessage: ${bannerErrorInfo?.errorMessage}")
                // The numeric argument is always 0 here; only the SDK's error message is passed
                // on.
                sendLoadFail(adNetworkKey, 0, bannerErrorInfo?.errorMessage)

                // Every load failure reaches mediation as NO_AD, whatever the SDK's error code.
                notifyLoadFailed(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.NO_AD), adNetworkKey)
            }
        }
        return bannerListener
    }

    override fun isEnable() = isEnable(adNetworkKey, "com.unity3d.ads.UnityAds")

    override fun destroy() {
        // Only the held banner is destroyed before the base cleanup; the field itself is not
        // cleared.
        bannerView?.destroy()
        super.destroy()
    }

    override fun getNativeAdView(): View? = bannerView

    override fun getAdNetworkKey() = "6001"

    override fun getAdNetworkName() = "UnityAds"

    companion object
}
