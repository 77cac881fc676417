/*
 * Shows a nend banner for the worker base class. initWorker builds a 320 by 50 dp NendAdView from
 * the api_key and adspot_id options, and preload asks that view for an ad. One shared information
 * listener reports load, failure and click back through the base notify methods. mIsLoading ties
 * these steps together: preload clears it, onReceiveAd sets it, and isPrepared needs both a view
 * and that flag. play only marks the worker as playing and starts the viewable checker, resume and
 * pause are passed on to the view, and destroy drops it.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.view.View
import android.view.ViewGroup
import net.nend.android.NendAdInformationListener
import net.nend.android.NendAdView

internal class BannerWorker_6009 : BannerWorker() {
    companion object

    private var nendAdView: NendAdView? = null

    override fun initWorker() {
        LogUtil.debug("adfurikun", "${getLogPrefix()}: init")
        // Nothing is built without an activity. When either option is null or blank the view stays
        // null, so preload does nothing and isPrepared and play treat the worker as not ready.
        activity?.let {
            val apiKeyString = options?.getString("api_key")
            val adspotIdString = options?.getString("adspot_id")
            if (!apiKeyString.isNullOrBlank() && !adspotIdString.isNullOrBlank()) {
                // The spot id is parsed as an int, so a non-numeric adspot_id throws
                // NumberFormatException here.
                nendAdView = NendAdView(it, Integer.parseInt(adspotIdString), apiKeyString)
                nendAdView?.apply {
                    layoutParams = ViewGroup.LayoutParams(Util.convertDpToPx(it, 320), Util.convertDpToPx(it, 50))
                    setListener(getInformationListener())
                }
            } else {
                LogUtil.debug("adfurikun", "${getLogPrefix()}: init is failed. api_key or spot_id is empty")
            }
        }
    }

    override fun preload() {
        loadNendAd()
    }

    private fun loadNendAd() {
        activity?.let {
            // start loading
            mIsLoading = false
            // Clearing the flag before the request keeps isPrepared false until onReceiveAd sets
            // it again. A failed load leaves it false.
            nendAdView?.loadAd()
        }
    }

    override fun isPrepared(): Boolean {
        val result = (null != nendAdView && mIsLoading)
        LogUtil.debug("adfurikun", "${getLogPrefix()}: try isPrepared: $result")
        return result
    }

    override fun play() {
        // A missing view is reported as a play failure. A second call while already playing does
        // nothing, so only one viewable checker is started.
        if (null == nendAdView) {
            notifyMovieFailed(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE))
        } else if (!isPlaying()) {
            setPlaying(true)
            createViewableChecker()
        }
    }

    //region Nend Native Ad
    private var informationListener: NendAdInformationListener? = null
    /**
     * The listener is built once and then reused, so every view created by initWorker reports to
     * the same instance.
     */
    private fun getInformationListener(): NendAdInformationListener {
        if (null == informationListener) {
            informationListener = object : NendAdInformationListener {
                override fun onReceiveAd(nendAdView: NendAdView) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: NendAdInformationListener.onReceiveAd")
                    // The third argument is an empty string, so the info carries only the worker
                    // and its network key, and it is marked as image media.
                    val adInfo = AdfurikunBannerAdInfo(this@BannerWorker_6009, adNetworkKey, "")
                    adInfo.setMediaTypeStatus(AdNetworkWorkerCommon.MediaType.Image.name)
                    notifyAdLoaded(adInfo)
                    mIsLoading = true
                }

                override fun onFailedToReceiveAd(nendAdView: NendAdView) {
                    val nendError: NendAdView.NendError = nendAdView.nendError
                    // The failure is sent with code 0 and the SDK's error message, then reported
                    // to the base as NO_AD whatever the cause.
                    sendLoadFail(adNetworkKey, 0, nendError.message)
                    notifyLoadFailed(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.NO_AD), adNetworkKey)
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: NendAdInformationListener.onFailedToReceiveAd errorMessage=${nendError.message}")
                }

                override fun onClick(nendAdView: NendAdView) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: NendAdInformationListener.onClick")
                    notifyClick()
                }

                override fun onDismissScreen(nendAdView: NendAdView) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: NendAdInformationListener.onDismissScreen")
                }

                override fun onInformationButtonClick(nendAdView: NendAdView) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: NendAdInformationListener.onInformationButtonClick")
                }
            }
        }
        return informationListener!!
    }

    //endregion

    //region life cycle method
    override fun isEnable(): Boolean {
        return isEnable(adNetworkKey, "net.nend.android.NendAdVideo")
    }

    override fun resume() {
        super.resume()
        nendAdView?.resume()
        LogUtil.detail("adfurikun", "${getLogPrefix()}: resume")
    }

    override fun pause() {
        super.pause()
        nendAdView?.pause()
        LogUtil.detail("adfurikun", "${getLogPrefix()}: pause")
    }

    override fun destroy() {
        super.destroy()
        // Only the reference is dropped. Afterwards isPrepared is false and getNativeAdView
        // returns null.
        nendAdView?.let {
            nendAdView = null
        }
    }
    //endregion

    //region getter
    override fun getNativeAdView(): View? {
        return nendAdView
    }

    override fun getAdNetworkKey(): String {
        return "6009"
    }

    override fun getAdNetworkName(): String {
        return "Nend"
    }

    override fun isProvideTestMode(): Boolean {
        return false
    }
    //endregion
}
