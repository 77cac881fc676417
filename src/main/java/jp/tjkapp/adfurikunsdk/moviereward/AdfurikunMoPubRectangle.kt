/*
 * Bridges MoPub's banner mediation to an Adfurikun 300 by 250 rectangle. load reads the `appid`
 * extra, builds an AdfurikunRectangle, attaches two cached listeners to it and starts loading. The
 * load listener starts playback and reports success to MoPub only when a view exists, and the
 * video listener turns play start and clicks into impression and click events. getAdView gives
 * MoPub the rectangle's view, and onInvalidate destroys the rectangle and clears every stored
 * field, so a later load starts from scratch.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.content.Context
import android.view.View
import com.mopub.common.LifecycleListener
import com.mopub.mobileads.AdData
import com.mopub.mobileads.BaseAd
import com.mopub.mobileads.MoPubErrorCode

/**
 * MoPub custom event for Adfurikun rectangle ads.
 *
 * Implements [BaseAd] to handle rectangle ad requests from the MoPub mediation layer.
 * A valid `appid` must be provided in the ad's extras.
 */
class AdfurikunMoPubRectangle : BaseAd() {

    companion object

    private val tag = AdfurikunMoPubRectangle::class.java.simpleName

    /**
     * Set from the `appid` extra by checkAndInitializeSdk or load, passed to the rectangle, and
     * reset to null by onInvalidate.
     */
    private var appId: String? = null
    private var adfurikunRectangle: AdfurikunRectangle? = null
    /**
     * Listener caches filled on first use by the get methods below and dropped in onInvalidate.
     */
    private var adfLoadListener: AdfurikunRectangleLoadListener? = null
    private var adfVideoListener: AdfurikunRectangleVideoListener? = null

    /**
     * Returns true only when extras are present and `appid` is neither null nor blank; with empty
     * extras it returns false and appId keeps its previous value.
     */
    override fun checkAndInitializeSdk(launcherActivity: Activity, adData: AdData): Boolean {
        val extras = adData.extras
        if (extras.isEmpty()) {
            LogUtil.debug("adfurikun", "$tag: checkAndInitializeSdk No extras provided")
            return false
        }
        appId = extras["appid"]
        return !appId.isNullOrBlank()
    }

    override fun load(context: Context, adData: AdData) {
        val extras = adData.extras
        // Both configuration checks fail the load with ADAPTER_CONFIGURATION_ERROR and return
        // before any rectangle is created.
        if (extras.isEmpty()) {
            LogUtil.debug("adfurikun", "$tag: load No extras provided")
            mLoadListener?.onAdLoadFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR)
            return
        }

        appId = extras["appid"]
        if (appId.isNullOrBlank()) {
            LogUtil.debug("adfurikun", "$tag: load No extras provided")
            mLoadListener?.onAdLoadFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR)
            return
        }

        val standardWidth = Util.convertDpToPx(context, 300)
        val standardHeight = Util.convertDpToPx(context, 250)
        // The size is 300 by 250 dp converted to pixels, and a context that is not an Activity is
        // passed on as null.
        val rectangle = AdfurikunRectangle(context as? Activity, appId, standardWidth, standardHeight)
        LogUtil.debug("adfurikun", "$tag: AdfurikunRectangle init")
        // Listeners are attached before load() is called, and the rectangle is stored in the field
        // only after load() returns.
        rectangle.adfurikunRectangleLoadListener = getAdfLoadListener()
        rectangle.adfurikunRectangleVideoListener = getAdfVideoListener()
        rectangle.load()
        adfurikunRectangle = rectangle
    }

    override fun getLifecycleListener(): LifecycleListener? = null

    /**
     * Falls back to an empty string before an id is read or after onInvalidate.
     */
    override fun getAdNetworkId(): String = appId ?: ""

    /**
     * Null until load has created a rectangle, and again after onInvalidate.
     */
    override fun getAdView(): View? = adfurikunRectangle?.rectangleView

    /**
     * Destroys the rectangle first, then nulls every field, so the next load builds a new
     * rectangle and fresh listeners.
     */
    override fun onInvalidate() {
        adfurikunRectangle?.onDestroy()
        adfurikunRectangle = null
        appId = null
        adfLoadListener = null
        adfVideoListener = null
    }

    // Creates the load listener on first use and caches it.
    private fun getAdfLoadListener(): AdfurikunRectangleLoadListener {
        val currentListener = adfLoadListener
        if (currentListener != null) {
            return currentListener
        }

        return object : AdfurikunRectangleLoadListener {
            override fun onRectangleLoadFinish(
                adfurikunRectangleAdInfo: AdfurikunRectangleAdInfo?,
                adfurikunAppId: String?
            ) {
                LogUtil.debug(
                    "adfurikun",
                    "$tag: AdfurikunRectangleLoadListener.onRectangleLoadFinish appId=$adfurikunAppId"
                )
                // Non-null ad info starts play() before the view check, and MoPub gets onAdLoaded
                // only if the rectangle then exposes a view; a missing view or null info is
                // reported as NO_FILL.
                if (adfurikunRectangleAdInfo != null) {
                    adfurikunRectangle?.play()
                    if (adfurikunRectangle?.rectangleView != null) {
                        mLoadListener?.onAdLoaded()
                    } else {
                        mLoadListener?.onAdLoadFailed(MoPubErrorCode.NO_FILL)
                    }
                } else {
                    mLoadListener?.onAdLoadFailed(MoPubErrorCode.NO_FILL)
                }
            }

            override fun onRectangleLoadError(
                adfurikunMovieError: AdfurikunMovieError?,
                adfurikunAppId: String?
            ) {
                LogUtil.debug(
                    "adfurikun",
                    "$tag: AdfurikunRectangleLoadListener.onRectangleLoadError appId=$adfurikunAppId, errorCode=${adfurikunMovieError?.errorCode}"
                )
                // Every Adfurikun load error maps to NO_FILL, and the error code reaches only the
                // log.
                mLoadListener?.onAdLoadFailed(MoPubErrorCode.NO_FILL)
            }
        }.also { adfLoadListener = it }
    }

    // Creates the video listener on first use and caches it.
    private fun getAdfVideoListener(): AdfurikunRectangleVideoListener {
        val currentListener = adfVideoListener
        if (currentListener != null) {
            return currentListener
        }

        return object : AdfurikunRectangleVideoListener {
            override fun onRectangleViewPlayStart(adfurikunAppId: String?) {
                LogUtil.debug(
                    "adfurikun",
                    "$tag: AdfurikunRectangleVideoListener.onRectangleViewPlayStart appId=$adfurikunAppId"
                )
                // The start of playback is what MoPub records as the impression.
                mInteractionListener?.onAdImpression()
            }

            /**
             * Finish and failure of playback are only logged, and MoPub is not informed of either.
             */
            override fun onRectangleViewPlayFinish(adfurikunAppId: String?, isVideoAd: Boolean) {
                LogUtil.debug(
                    "adfurikun",
                    "$tag: AdfurikunRectangleVideoListener.onRectangleViewPlayFinish appId=$adfurikunAppId"
                )
            }

            override fun onRectangleViewPlayFail(
                adfurikunAppId: String?,
                adfurikunMovieError: AdfurikunMovieError?
            ) {
                LogUtil.debug(
                    "adfurikun",
                    "$tag: AdfurikunRectangleVideoListener.onRectangleViewPlayFail appId=$adfurikunAppId, errorCode=${adfurikunMovieError?.errorCode}"
                )
            }

            override fun onRectangleViewClicked(adfurikunAppId: String?) {
                LogUtil.debug(
                    "adfurikun",
                    "$tag: AdfurikunRectangleVideoListener.onRectangleViewClicked appId=$adfurikunAppId"
                )
                mInteractionListener?.onAdClicked()
            }
        }.also { adfVideoListener = it }
    }
}
