/*
 * Bridges MoPub's rewarded mediation to an Adfurikun movie reward. load reads the `appid` extra,
 * builds an AdfurikunMovieReward with one cached listener, and calls onResume and then load on it.
 * The listener reports preparation to mLoadListener and playback to mInteractionListener, while
 * show plays only a prepared reward. Every callback needs a non-blank appId, and playback
 * callbacks also need the id in MovieRewardData to equal appId, so events arriving after
 * onInvalidate has nulled appId report nothing.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.content.Context
import android.view.View
import com.mopub.common.LifecycleListener
import com.mopub.common.MoPubReward
import com.mopub.mobileads.AdData
import com.mopub.mobileads.BaseAd
import com.mopub.mobileads.MoPubErrorCode

/**
 * MoPub custom event for Adfurikun movie reward ads.
 *
 * Implements [BaseAd] to handle reward video requests from the MoPub mediation layer.
 * A valid `appid` must be provided in the ad's extras.
 */
class AdfurikunMoPubReward : BaseAd() {

    companion object

    private val tag = AdfurikunMoPubReward::class.java.simpleName

    private var appId: String? = null
    private var movieReward: AdfurikunMovieReward? = null
    private var movieRewardListener: AdfurikunMovieRewardListener? = null

    /**
     * Returns true only when extras exist and `appid` is non-blank; with empty extras appId keeps
     * its previous value.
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
        // Missing extras or a blank id fail the load with ADAPTER_CONFIGURATION_ERROR before any
        // reward object exists.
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

        // A context that is not an Activity is passed on as a null activity.
        val activity = context as? Activity
        val reward = AdfurikunMovieReward(appId, activity)
        LogUtil.debug("adfurikun", "$tag: AdfurikunMovieReward init")
        // The listener is attached before onResume and load are called on the new reward.
        reward.adfurikunMovieRewardListener = getAdfurikunMovieRewardListener()
        reward.onResume()
        reward.load()
        movieReward = reward
    }

    override fun show() {
        super.show()
        // play() runs only once the reward is prepared. Otherwise MoPub is told the show failed.
        if (movieReward?.isPrepared == true) {
            movieReward?.play()
        } else {
            mInteractionListener?.onAdFailed(MoPubErrorCode.VIDEO_PLAYBACK_ERROR)
        }
    }

    override fun getLifecycleListener(): LifecycleListener? = null

    /**
     * Empty string until an id is read, and again after onInvalidate.
     */
    override fun getAdNetworkId(): String = appId ?: ""

    /**
     * No view is given to MoPub; the ad is presented through play() in show.
     */
    override fun getAdView(): View? = null

    /**
     * Nulling appId here makes every later listener callback fail its guard.
     */
    override fun onInvalidate() {
        movieReward?.onDestroy()
        movieReward = null
        appId = null
        movieRewardListener = null
    }

    // Creates the reward listener on first use and caches it.
    private fun getAdfurikunMovieRewardListener(): AdfurikunMovieRewardListener {
        val currentListener = movieRewardListener
        if (currentListener != null) {
            return currentListener
        }

        return object : AdfurikunMovieRewardListener {
            override fun onPrepareSuccess() {
                LogUtil.debug("adfurikun", "$tag: AdfurikunMovieRewardListener.onPrepareSuccess")
                // Preparation results check only that appId is non-blank; unlike the playback
                // callbacks, they do not compare ids.
                if (!appId.isNullOrBlank()) {
                    mLoadListener?.onAdLoaded()
                }
            }

            override fun onPrepareFailure(adfurikunMovieError: AdfurikunMovieError?) {
                LogUtil.debug("adfurikun", "$tag: AdfurikunMovieRewardListener.onPrepareFailure errorCode=${adfurikunMovieError?.errorCode}")
                if (!appId.isNullOrBlank()) {
                    // Every prepare failure reaches MoPub as NO_FILL, and the Adfurikun error code
                    // is only logged.
                    mLoadListener?.onAdLoadFailed(MoPubErrorCode.NO_FILL)
                }
            }

            override fun onStartPlaying(movieRewardData: MovieRewardData) {
                LogUtil.debug("adfurikun", "$tag: AdfurikunMovieRewardListener.onStartPlaying appId=${movieRewardData.adfurikunAppId}")
                if (!appId.isNullOrBlank() && appId == movieRewardData.adfurikunAppId) {
                    // Play start is reported both as an impression and as shown.
                    mInteractionListener?.onAdImpression()
                    mInteractionListener?.onAdShown()
                }
            }

            override fun onFinishedPlaying(movieRewardData: MovieRewardData) {
                LogUtil.debug("adfurikun", "$tag: AdfurikunMovieRewardListener.onFinishedPlaying appId=${movieRewardData.adfurikunAppId}")
                if (!appId.isNullOrBlank() && appId == movieRewardData.adfurikunAppId) {
                    // Completion grants a success reward with an empty label and an amount of 0.
                    mInteractionListener?.onAdComplete(MoPubReward.success("", 0))
                }
            }

            override fun onFailedPlaying(movieRewardData: MovieRewardData) {
                LogUtil.debug("adfurikun", "$tag: AdfurikunMovieRewardListener.onFailedPlaying appId=${movieRewardData.adfurikunAppId}")
                if (!appId.isNullOrBlank() && appId == movieRewardData.adfurikunAppId) {
                    // Uses VIDEO_PLAYBACK_ERROR, the same code show reports for a reward that is
                    // not prepared.
                    mInteractionListener?.onAdFailed(MoPubErrorCode.VIDEO_PLAYBACK_ERROR)
                }
            }

            override fun onAdClose(movieRewardData: MovieRewardData) {
                LogUtil.debug("adfurikun", "$tag: AdfurikunMovieRewardListener.onAdClose appId=${movieRewardData.adfurikunAppId}")
                if (!appId.isNullOrBlank() && appId == movieRewardData.adfurikunAppId) {
                    // Closing the ad is reported to MoPub as a dismissal.
                    mInteractionListener?.onAdDismissed()
                }
            }
        }.also { movieRewardListener = it }
    }
}
