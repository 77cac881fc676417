package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.view.View

/**
 * A native ad for one app id, laid out at width x height pixels: load() it; once the load listener
 * hears it finish (with its title and description), show nativeAdView and play() it. The listeners
 * hear back later on the main thread. Without an app id, load() fails with INVALID_APP_ID.
 */
class AdfurikunNativeAd(activity: Activity?, private val appId: String?, width: Int, height: Int) {
    private var loadListener: AdfurikunNativeAdLoadListener? = null
    private var videoListener: AdfurikunNativeAdVideoListener? = null
    private var mediator: LightAdMediator? = null

    // The activity's resume and pause reach the networks' views.
    private val lifecycle = ActivityLifecycle(activity, { mediator?.resume() }, { mediator?.pause() })

    init {
        // Set for the whole SDK even when appId is blank.
        AdfurikunSdk.currentActivity = activity
        if (!appId.isNullOrBlank()) {
            // The second argument is true here and false in AdfurikunRectangle. Otherwise both use
            // the same mediator.
            mediator = LightAdMediator(appId, true, width, height).also { it.listener = MediatorListener() }
            lifecycle.register()
        }
    }

    val nativeAdView: View?
        get() = mediator?.adView

    fun setAdfurikunNativeAdLoadListener(listener: AdfurikunNativeAdLoadListener?) {
        loadListener = listener
    }

    fun setAdfurikunNativeAdVideoListener(listener: AdfurikunNativeAdVideoListener?) {
        videoListener = listener
    }

    // Without an app id the error, like every load callback, reaches the listener later.
    fun load() {
        val current = mediator
        if (current == null) {
            AdfurikunSdk.mainThreadHandler?.post {
                loadListener?.onNativeAdLoadError(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.INVALID_APP_ID), appId)
            }
            return
        }
        current.load()
    }

    /**
     * With no mediator, play does nothing and no failure is reported, unlike AdfurikunBanner.play.
     */
    fun play() {
        mediator?.play()
    }

    /**
     * Unlike AdfurikunBanner.remove, nativeAdView is left on any parent; only the mediator is
     * ended.
     */
    fun remove() {
        lifecycle.unregister()
        mediator?.destroy()
        mediator = null
    }

    private inner class MediatorListener : LightAdMediator.Listener {
        override fun onLoadFinish(info: AdfurikunMovieNativeAdInfo) {
            // Info of any other class reaches the listener as null.
            loadListener?.onNativeAdLoadFinish(info as? AdfurikunNativeAdInfo, appId)
        }

        override fun onLoadError(error: AdfurikunMovieError) {
            loadListener?.onNativeAdLoadError(error, appId)
        }

        override fun onPlayStart() {
            videoListener?.onNativeAdViewPlayStart(appId)
        }

        override fun onPlayFinish(isVideoAd: Boolean, completed: Boolean) {
            // isVideoAd is dropped here. The listener gets the completed flag, whereas
            // AdfurikunRectangle passes isVideoAd instead.
            videoListener?.onNativeAdViewPlayFinish(appId, completed)
        }

        override fun onPlayFail(error: AdfurikunMovieError) {
            videoListener?.onNativeAdViewPlayFail(appId, error)
        }

        override fun onClick() {
            videoListener?.onNativeAdViewClicked(appId)
        }
    }
}
