/*
 * Shows an AdMob banner through a PublisherAdView for the worker base class. initWorker stores the
 * ad_unit_id option and creates the request builder that preload needs. Each preload builds a
 * fresh banner-size view, wires it to one shared AdListener and loads it. The listener turns load,
 * failure and open events into the base notify calls, and the mIsLoading flag it sets on load is
 * what isPrepared checks along with the view. destroy releases the view and clears the builder and
 * the listener.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.view.View
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.doubleclick.PublisherAdView

open class BannerWorker_6019 : BannerWorker() {
    companion object {
        const val KEY_AD_UNIT_ID = "ad_unit_id"
    }

    private lateinit var adUnitId: String
    private var adView: PublisherAdView? = null
    private var requestBuilder: PublisherAdRequest.Builder? = null

    override fun initWorker() {
        LogUtil.debug("adfurikun", "${getLogPrefix()}: init")
        activity?.let {
            var isValid = false
            // Only a missing option fails. Any present string, even a blank one, is taken as the
            // id and enables preload through the builder.
            options?.getString(KEY_AD_UNIT_ID)?.let {
                adUnitId = it
                requestBuilder = PublisherAdRequest.Builder()
                isValid = true
            }
            if (!isValid) {
                LogUtil.debug_e("adfurikun", "${getLogPrefix()}: init is failed. ad_unit_id is empty")
            }
        }
    }

    override fun isPrepared(): Boolean {
        return (null != adView && mIsLoading)
    }

    override fun preload() {
        // Without the builder from initWorker, or without an activity, preload does nothing.
        requestBuilder?.let {
            activity?.let {
                // A new view is created on every preload; the old one is destroyed first.
                adView?.destroy()
                adView = PublisherAdView(it).apply {
                    // The qualifier is needed because inside apply a bare adUnitId would name the
                    // view's own property and assign it to itself.
                    adUnitId = this@BannerWorker_6019.adUnitId
                    setAdSizes(AdSize.BANNER)
                    adListener = getAdMobListener()
                }
                LogUtil.debug("adfurikun", "${getLogPrefix()}: init unitId:$adUnitId")
                adView?.loadAd(requestBuilder?.build())
            }
        }
    }

    override fun play() {
        // There is no readiness check here: the base play runs first, then the viewable checker
        // starts.
        super.play()
        createViewableChecker()
    }

    //region AdMob Banner
    private var adMobListener: AdListener? = null
    fun getAdMobListener(): AdListener {
        if (null == adMobListener) {
            adMobListener = object : AdListener() {
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    // Guarded by mIsLoading, so a further onAdLoaded while the flag is already
                    // true sends no second notification.
                    if (!mIsLoading) {
                        notifyAdLoaded(
                                AdfurikunBannerAdInfo(this@BannerWorker_6019, adNetworkKey,
                                        adUnitId))
                        mIsLoading = true
                    }
                    LogUtil.debug("adfurikun", "${getLogPrefix()} AdListener.onAdLoaded")
                }

                override fun onAdFailedToLoad(errorCode: Int) {
                    super.onAdFailedToLoad(errorCode)
                    // Maps the SDK error codes, for example ERROR_CODE_NETWORK_ERROR to
                    // NO_NETWORK. Any other code, such as no fill, becomes NO_AD.
                    val errorType = when (errorCode) {
                        AdRequest.ERROR_CODE_INTERNAL_ERROR -> AdfurikunMovieError.MovieErrorType.OTHER_ERROR
                        AdRequest.ERROR_CODE_INVALID_REQUEST -> AdfurikunMovieError.MovieErrorType.INVALID_APP_ID
                        AdRequest.ERROR_CODE_NETWORK_ERROR -> AdfurikunMovieError.MovieErrorType.NO_NETWORK
                        else -> AdfurikunMovieError.MovieErrorType.NO_AD
                    }
                    notifyLoadFailed(AdfurikunMovieError(errorType), adNetworkKey)
                    LogUtil.debug("adfurikun", "${getLogPrefix()} AdListener.onAdFailedToLoad errorCode: $errorCode")
                }

                override fun onAdOpened() {
                    super.onAdOpened()
                    LogUtil.debug("adfurikun", "${getLogPrefix()} AdListener.onAdOpened")
                    // Opening the ad is what counts as the click here; onAdClicked only logs.
                    notifyClick()
                }

                override fun onAdImpression() {
                    super.onAdImpression()
                    LogUtil.debug("adfurikun", "${getLogPrefix()} AdListener.onAdImpression")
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
        return adMobListener!!
    }
    //endregion

    //region life cycle method
    override fun resume() {
        super.resume()
        adView?.resume()
    }

    override fun pause() {
        super.pause()
        adView?.pause()
    }

    override fun destroy() {
        super.destroy()
        adView?.destroy()
        adView = null
        requestBuilder = null
        // Clearing the listener means a later getAdMobListener call builds a new one.
        adMobListener = null
    }

    override fun isEnable(): Boolean {
        return isEnable(adNetworkKey, "com.google.android.gms.ads.doubleclick.PublisherAdView")
    }
    //endregion

    //region getter
    override fun getNativeAdView(): View? {
        return adView
    }

    override fun getAdNetworkKey(): String {
        return "6019"
    }

    override fun getAdNetworkName(): String {
        return "AdMob"
    }

    override fun isProvideTestMode(): Boolean {
        return true
    }
    //endregion
}
