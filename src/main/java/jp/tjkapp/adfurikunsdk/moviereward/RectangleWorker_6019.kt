/*
 * Loads one medium-rectangle Google Publisher banner for ad network key "6019" and shows it as a
 * rectangle ad. initWorker reads the ad unit id from the options and creates a request builder,
 * and preload runs only once that builder exists. preload builds a PublisherAdView with a single
 * shared listener, may attach a custom event extras bundle for DfpFiveCustomEventAdapter, and
 * starts the load. The listener reports the ad as prepared and sets mIsLoading, which isPrepared
 * checks together with the view. destroy clears the view, builder and listener, so preload does
 * nothing until initWorker runs again.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import com.five_corp.ad.FiveAd
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.doubleclick.PublisherAdView
import android.view.View

open class RectangleWorker_6019 : RectangleWorker() {
    private var adView: PublisherAdView? = null
    /**
     * lateinit is set in the same branch that creates adRequestBuilder, so preload, which needs
     * the builder, always finds it set.
     */
    private lateinit var adUnitId: String

    private var adMobListener: AdListener? = null
    private var adRequestBuilder: PublisherAdRequest.Builder? = null

    override fun initWorker() {
        LogUtil.debug("adfurikun", "$TAG: init")
        getActivity()?.let {
            // If the options or the key are missing, only the failure is logged. If there is no
            // activity, nothing is logged and the builder stays null.
            val adUnitId = getOptions()?.getString(KEY_AD_UNIT_ID)
            if (adUnitId != null) {
                adRequestBuilder = PublisherAdRequest.Builder()
                this.adUnitId = adUnitId
                return
            }
            LogUtil.debug_e("adfurikun", "$TAG: init is failed. $KEY_AD_UNIT_ID is empty")
        }
    }

    override fun isPrepared(): Boolean {
        // mIsLoading is set only in onAdLoaded, so despite its name this returns true only after a
        // load has succeeded.
        return adView != null && mIsLoading
    }

    override fun isEnable(): Boolean {
        // Checked by class name so a missing SDK does not fail here
        return super.isEnable(getAdNetworkKey(), "com.google.android.gms.ads.doubleclick.PublisherAdView")
    }

    override fun preload() {
        if (adRequestBuilder != null) {
            getActivity()?.let { context ->
                adView = PublisherAdView(context)
                adView?.adUnitId = adUnitId
                adView?.setAdSizes(AdSize.MEDIUM_RECTANGLE)
                // The same listener object is reused by every view this worker creates.
                adView?.adListener = getAdMobListener()
                LogUtil.debug("adfurikun", "$TAG: init unitId:" + adUnitId)

                adView?.let {
                    getCustomEventExtras()?.let { customEventBundle ->
                        try {
                            LogUtil.debug("adfurikun", "$TAG: CustomEventBundle data:[${customEventBundle}]")
                            // Extras are added only when the bundle has a value and FiveAd is
                            // initialized. Any exception is logged and the load still goes ahead.
                            if (DfpFiveCustomEventAdapter.isContainsValue(customEventBundle) && FiveAd.isInitialized()) {
                                LogUtil.debug(
                                    "adfurikun", "$TAG: CustomEventBundle isValue:[${DfpFiveCustomEventAdapter.isContainsValue(
                                        customEventBundle
                                    )}]" + " && Five.isInitialized:[${FiveAd.isInitialized()}] "
                                )
                                // This is the builder created in initWorker, which every preload
                                // reuses rather than replacing.
                                adRequestBuilder?.addCustomEventExtrasBundle(
                                    DfpFiveCustomEventAdapter::class.java, customEventBundle
                                )
                            }
                        } catch (e: Exception) {
                            LogUtil.debug_e("adfurikun", e)
                        }
                    } ?: run {
                        LogUtil.debug("adfurikun", "$TAG: CustomEventBundle data null")
                    }

                    adView?.loadAd(adRequestBuilder?.build())
                }
            }
        }
    }

    override fun play() {
        super.play()
        createViewableChecker()
    }

    override fun resume() {
        super.resume()
        adView?.resume()
    }

    override fun pause() {
        super.pause()
        adView?.pause()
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

    fun getAdMobListener(): AdListener {
        if (adMobListener == null) {
            adMobListener = object : AdListener() {
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    // This guard means that while mIsLoading is true, later onAdLoaded calls only
                    // log and do not report the ad as prepared again.
                    if (!mIsLoading) {
                        notifyPreparedMovie(
                            AdfurikunRectangleAdInfo(
                                this@RectangleWorker_6019, getAdNetworkKey(), adUnitId
                            )
                        )
                        mIsLoading = true
                    }
                    LogUtil.debug("adfurikun", "$TAG AdListener.onAdLoaded")
                }

                override fun onAdFailedToLoad(errorCode: Int) {
                    super.onAdFailedToLoad(errorCode)
                    // Maps the AdMob error code to the SDK's error type
                    val eType = when (errorCode) {
                        // Any code other than 0, 1 or 2 falls to NO_AD, for example errorCode 3.
                        0 -> AdfurikunMovieError.MovieErrorType.OTHER_ERROR
                        1 -> AdfurikunMovieError.MovieErrorType.INVALID_APP_ID
                        2 -> AdfurikunMovieError.MovieErrorType.NO_NETWORK
                        else -> AdfurikunMovieError.MovieErrorType.NO_AD
                    }

                    notifyMovieFailed(AdfurikunMovieError(eType), getAdNetworkKey())
                    LogUtil.debug("adfurikun", "$TAG AdListener.onAdFailedToLoad errorCode: $errorCode")
                }

                override fun onAdOpened() {
                    super.onAdOpened()
                    LogUtil.debug("adfurikun", "$TAG AdListener.onAdOpened")
                    // Opening the ad is what gets reported as a click; onAdClicked below only
                    // logs.
                    notifyClick()
                }

                override fun onAdImpression() {
                    super.onAdImpression()
                    LogUtil.debug("adfurikun", "$TAG AdListener.onAdImpression")
                }

                override fun onAdClosed() {
                    super.onAdClosed()
                    LogUtil.debug("adfurikun", "$TAG AdListener.onAdClosed")
                }

                override fun onAdClicked() {
                    super.onAdClicked()
                    LogUtil.debug("adfurikun", "$TAG AdListener.onAdClicked")
                }
            }
        }
        // The check above assigns the listener whenever it is null, so this non-null assertion
        // cannot fail.
        return adMobListener!!
    }

    override fun destroy() {
        super.destroy()
        // The view is destroyed before the reference is dropped, so the ad SDK can release it.
        adView?.destroy()
        adView = null
        adRequestBuilder = null
        adMobListener = null
    }

    override fun getNativeAdView(): View? {
        return adView
    }

    companion object {
        const val KEY_AD_UNIT_ID = "ad_unit_id"
    }
}
