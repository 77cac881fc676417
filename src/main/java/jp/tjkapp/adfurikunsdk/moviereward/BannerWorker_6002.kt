/*
 * Connects AdColony banner ads to the BannerWorker lifecycle. initWorker configures the SDK from
 * the options: it prefers the all_zones list and falls back to the single zone_id. preload asks
 * for a banner in zoneId through the shared adListener. That listener stores the filled view in
 * bannerView and reports success or no fill. isPrepared, play and getNativeAdView all depend on
 * bannerView being set, and destroy releases the view and clears it.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.view.View
import com.adcolony.sdk.AdColony
import com.adcolony.sdk.AdColonyAdSize
import com.adcolony.sdk.AdColonyAdView
import com.adcolony.sdk.AdColonyAdViewListener
import com.adcolony.sdk.AdColonyAppOptions
import com.adcolony.sdk.AdColonyZone

internal class BannerWorker_6002 : BannerWorker() {

    private var zoneId: String? = null
    private var zoneIds: Array<String>? = null
    internal var bannerView: AdColonyAdView? = null
    private var adViewListener: AdColonyAdViewListener? = null

    override fun getAdNetworkKey() = "6002"

    override fun getAdNetworkName() = "AdColony"

    override fun initWorker() {
        LogUtil.debug("adfurikun", getLogPrefix() + ": init")
        getActivity()?.let { activity ->
            getOptions()?.getString("app_id")?.let { appId ->
                var exists = false
                val appOptions = AdColonyAppOptions()
                // A present but empty array counts the same as a missing one, so the code falls
                // through to the zone_id branch.
                zoneIds = getOptions()?.getStringArray("all_zones")
                zoneIds?.let {
                    val ids = it
                    if (ids.isNotEmpty()) {
                        exists = true
                        // The array is spread into AdColony's vararg zone parameter, so every
                        // listed zone is configured in one call.
                        AdColony.configure(activity, appOptions, appId, *(ids.copyOf()))
                    }
                }
                // zone_id is read even when all_zones was used, because preload only ever requests
                // zoneId; without zone_id no banner can load.
                zoneId = getOptions()?.getString("zone_id")
                // Fall back to the single zone when no zone list was configured
                if (!exists) {
                    zoneId?.let {
                        if (it.isNotBlank()) {
                            exists = true
                            AdColony.configure(activity, appOptions, appId, it)
                        }
                    }
                }

                // The SDK version is recorded whether or not configure ran.
                val version = AdColony.getSDKVersion()
                setSdkVersion(version)
                LogUtil.debug("adfurikun", getLogPrefix() + ": >>>>>> sdk_version:" + getSdkVersion())

                if (!exists) {
                    LogUtil.debug_e("adfurikun", getLogPrefix() + ": init is failed. zone_id & all_zones is empty")
                }
            } ?: {
                LogUtil.debug_e("adfurikun", getLogPrefix() + ": init is failed. app_id is empty")
            }()
        }
    }

    override fun preload() {
        if (mIsLoading) {
            LogUtil.debug("adfurikun", getLogPrefix() + ": preload - already loading... skip")
            return
        }

        // The mutable field is copied to a local so the null and blank checks smart-cast and stay
        // valid for the request.
        val localZoneId = zoneId
        if (null != localZoneId && localZoneId.isNotBlank()) {
            mIsLoading = true
            AdColony.requestAdView(
                localZoneId,
                adListener,
                AdColonyAdSize.BANNER
            )
        } else {
            LogUtil.debug("adfurikun", getLogPrefix() + ": preload - zone_id is null. can not init")
        }
    }

    override fun isPrepared(): Boolean {
        // This is true only after onRequestFilled has stored a view, and false again after
        // destroy.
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

    /**
     * The getter builds the listener on first access and returns the same instance on every later
     * call.
     */
    val adListener: AdColonyAdViewListener
        get() {
            if (adViewListener == null) {
                adViewListener = object : AdColonyAdViewListener() {
                    override fun onRequestFilled(adColonyAdView: AdColonyAdView) {
                        LogUtil.debug("adfurikun", getLogPrefix() + ": onRequestFilled")
                        // The view is stored before notifyAdLoaded, so isPrepared() and
                        // getNativeAdView() already return it when the success callbacks run.
                        bannerView = adColonyAdView
                        val adInfo = AdfurikunBannerAdInfo(
                            this@BannerWorker_6002,
                            adNetworkKey,
                            adColonyAdView.zoneId
                        )
                        notifyAdLoaded(adInfo)
                    }

                    override fun onRequestNotFilled(zone: AdColonyZone?) {
                        super.onRequestNotFilled(zone)
                        LogUtil.debug("adfurikun", getLogPrefix() + ": onRequestNotFilled")
                        // The no-fill callback carries no error code, so 0 is reported.
                        sendLoadFail(adNetworkKey, 0, "no fill")
                        notifyLoadFailed(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.NO_AD), adNetworkKey)
                    }

                    override fun onOpened(ad: AdColonyAdView?) {
                        super.onOpened(ad)
                        LogUtil.debug("adfurikun", getLogPrefix() + ": onOpened")
                    }

                    override fun onClosed(ad: AdColonyAdView?) {
                        super.onClosed(ad)
                        LogUtil.debug("adfurikun", getLogPrefix() + ": onClosed")
                    }

                    override fun onClicked(ad: AdColonyAdView?) {
                        super.onClicked(ad)
                        LogUtil.debug("adfurikun", getLogPrefix() + ": onClicked")
                        notifyClick()
                    }

                    override fun onLeftApplication(ad: AdColonyAdView?) {
                        super.onLeftApplication(ad)
                        LogUtil.debug("adfurikun", getLogPrefix() + ": onLeftApplication")
                    }
                }
            }
            return adViewListener as AdColonyAdViewListener
        }

    override fun isProvideTestMode() = false

    override fun isEnable(): Boolean {
        // The network key and the AdColony SDK class name are passed to the base isEnable
        // overload.
        return isEnable(adNetworkKey, "com.adcolony.sdk.AdColony")
    }

    override fun getNativeAdView(): View? {
        return bannerView
    }

    override fun destroy() {
        super.destroy()
        bannerView?.destroy()
        // Clearing the field makes isPrepared false and stops getNativeAdView from returning a
        // destroyed view.
        bannerView = null
    }

    companion object
}
