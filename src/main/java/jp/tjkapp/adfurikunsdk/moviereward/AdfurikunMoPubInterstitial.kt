/*
 * Wraps an Adfurikun interstitial as a MoPub BaseAd. load builds and loads an AdfurikunInter for
 * the "appid" extra, and show plays it once it is prepared. A single lazily built listener turns
 * the SDK callbacks into MoPub load and interaction events. Every callback first checks that appId
 * is still non-blank, and the play, close and click callbacks also require the InterData's app id
 * to match it. As a result, events reach MoPub only for the id loaded here, and they stop once
 * onInvalidate has cleared it.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.content.Context
import android.view.View
import com.mopub.common.LifecycleListener
import com.mopub.mobileads.AdData
import com.mopub.mobileads.BaseAd
import com.mopub.mobileads.MoPubErrorCode

class AdfurikunMoPubInterstitial : BaseAd() {
    private val tag = this::class.java.simpleName

    /**
     * Set by checkAndInitializeSdk and load, read by every listener callback as a gate, and nulled
     * in onInvalidate.
     */
    internal var appId: String? = null
    private var inter: AdfurikunInter? = null

    private var adfInterListener : AdfurikunInterListener? = null

    /**
     * No activity lifecycle events are forwarded to this adapter.
     */
    override fun getLifecycleListener(): LifecycleListener? {
        return null
    }

    /**
     * Returns true only when the extras hold a non-blank "appid"; empty extras, a missing key or a
     * blank value all give false.
     */
    override fun checkAndInitializeSdk(launcherActivity: Activity, adData: AdData): Boolean {
        val extras = adData.extras
        if (extras.isEmpty()) {
            LogUtil.debug("adfurikun", "$tag: checkAndInitializeSdk No extras provided")
            return false
        }

        appId = if (extras.containsKey("appid")) {
            extras["appid"]
        } else null

        return appId?.isNotBlank() == true
    }

    /**
     * Parses the id again, so a missing or blank id fails with ADAPTER_CONFIGURATION_ERROR before
     * any AdfurikunInter is built.
     */
    override fun load(context: Context, adData: AdData) {
        val extras = adData.extras
        if (extras.isEmpty()) {
            LogUtil.debug("adfurikun", "$tag: load No extras provided")
            mLoadListener?.onAdLoadFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR)
            return
        }

        appId = if (extras.containsKey("appid")) {
            extras["appid"]
        } else null

        if (appId?.isNotBlank() != true) {
            LogUtil.debug("adfurikun", "$tag: load No extras provided")
            mLoadListener?.onAdLoadFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR)
            return
        }

        // A context that is not an Activity is passed on as null.
        val adfInter = AdfurikunInter(appId, context as? Activity)
        LogUtil.debug("adfurikun", "$tag: AdfurikunInter init")
        // The order is listener first, then onResume, then load; onInvalidate later ends this with
        // onDestroy.
        adfInter.setAdfurikunInterListener(getAdfInterListener())
        adfInter.onResume()
        adfInter.load()
        inter = adfInter
    }

    /**
     * Plays only when the ad reports itself prepared; if it is not prepared or no instance exists,
     * nothing plays and no MoPub event is sent.
     */
    override fun show() {
        super.show()
        this.inter?.run {
            if (this.isPrepared()) {
                this.play()
            }
        }
    }

    /**
     * Returns an empty string when no id has been parsed and after onInvalidate.
     */
    override fun getAdNetworkId(): String {
        return appId ?: ""
    }

    /**
     * Destroys the AdfurikunInter and clears the id and cached listener; with appId null, every
     * callback gate below fails.
     */
    override fun onInvalidate() {
        inter?.let {
            it.onDestroy()
            inter = null
        }
        appId = null
        adfInterListener = null
    }

    private fun getAdfInterListener(): AdfurikunInterListener? {
        if (adfInterListener == null) {
            adfInterListener = object : AdfurikunInterListener {
                override fun onPrepareSuccess() {
                    LogUtil.debug("adfurikun", "$tag: AdfurikunListener.onPrepareSuccess")
                    if (appId?.isNotBlank() == true) {
                        mLoadListener?.onAdLoaded()
                    }
                }

                override fun onPrepareFailure(error: AdfurikunMovieError?) {
                    LogUtil.debug(
                        "adfurikun",
                        "$tag: AdfurikunListener.onPrepareFailure " +
                                "errorCode=${error?.errorCode}"
                    )

                    // Every prepare failure maps to NO_FILL; the error code is only logged.
                    if (appId?.isNotBlank() == true) {
                        mLoadListener?.onAdLoadFailed(MoPubErrorCode.NO_FILL)
                    }
                }

                override fun onStartPlaying(data: InterData) {
                    LogUtil.debug(
                        "adfurikun",
                        "$tag: AdfurikunListener.onStartPlaying " +
                                "appId=${data.getAdfurikunAppId()}"
                    )

                    // Both checks must pass; for example, an appId of "A" with InterData for "B"
                    // sends nothing. A start of playback is reported as both shown and impression.
                    if (appId?.isNotBlank() == true && appId == data.getAdfurikunAppId()) {
                        mInteractionListener?.onAdShown()
                        mInteractionListener?.onAdImpression()
                    }
                }

                // Finished, failed and start-showing events are only logged.
                override fun onFinishedPlaying(data: InterData) {
                    LogUtil.debug(
                        "adfurikun",
                        "$tag: AdfurikunListener.onFinishedPlaying " +
                                "appId=${data.getAdfurikunAppId()}"
                    )
                }

                override fun onFailedPlaying(data: InterData) {
                    LogUtil.debug(
                        "adfurikun",
                        "$tag: AdfurikunListener.onFailedPlaying " +
                                "appId=${data.getAdfurikunAppId()}"
                    )
                }

                override fun onStartShowing(data: InterData) {
                    LogUtil.debug(
                        "adfurikun",
                        "$tag: AdfurikunListener.onStartShowing " +
                                "appId=${data.getAdfurikunAppId()}"
                    )
                }

                override fun onAdClose(data: InterData) {
                    LogUtil.debug(
                        "adfurikun",
                        "$tag: AdfurikunListener.onAdClose " +
                                "appId=${data.getAdfurikunAppId()}"
                    )

                    // Closing the ad for this id is reported to MoPub as a dismissal.
                    if (appId?.isNotBlank() == true && appId == data.getAdfurikunAppId()) {
                        mInteractionListener?.onAdDismissed()
                    }
                }

                override fun onClick(data: InterData) {
                    LogUtil.debug(
                        "adfurikun",
                        "$tag: AdfurikunListener.onClick " +
                                "appId=${data.getAdfurikunAppId()}"
                    )

                    if (appId?.isNotBlank() == true && appId == data.getAdfurikunAppId()) {
                        mInteractionListener?.onAdClicked()
                    }
                }
            }
        }
        return adfInterListener
    }

    /**
     * Returns no view, since the ad is presented through show rather than embedded.
     */
    override fun getAdView(): View? {
        return null
    }

    companion object
}
