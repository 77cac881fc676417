package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.view.View

/**
 * A rectangle ad for one app id, laid out at width x height pixels: load() it; once the load
 * listener hears it finish, show rectangleView and play() it. The listeners hear back later on the
 * main thread. Without an app id, load() fails with INVALID_APP_ID.
 */
class AdfurikunRectangle(activity: Activity?, private val appId: String?, width: Int, height: Int) {
    var adfurikunRectangleLoadListener: AdfurikunRectangleLoadListener? = null
    var adfurikunRectangleVideoListener: AdfurikunRectangleVideoListener? = null

    private var mediator: LightAdMediator? = null

    // The activity's resume and pause reach the networks' views.
    private val lifecycle = ActivityLifecycle(activity, { mediator?.resume() }, { mediator?.pause() })

    init {
        AdfurikunSdk.currentActivity = activity
        if (!appId.isNullOrBlank()) {
            // false here, true in AdfurikunNativeAd. Otherwise both use the same mediator.
            mediator = LightAdMediator(appId, false, width, height).also { it.listener = MediatorListener() }
            lifecycle.register()
        }
    }

    val rectangleView: View?
        get() = mediator?.adView

    // Without an app id the error, like every load callback, reaches the listener later.
    fun load() {
        val current = mediator
        if (current == null) {
            AdfurikunSdk.mainThreadHandler?.post {
                adfurikunRectangleLoadListener?.onRectangleLoadError(
                        AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.INVALID_APP_ID), appId)
            }
            return
        }
        current.load()
    }

    fun play() {
        // With no mediator, play does nothing and no failure is reported.
        mediator?.play()
    }

    /**
     * rectangleView is left on any parent; only the mediator is ended.
     */
    fun onDestroy() {
        lifecycle.unregister()
        mediator?.destroy()
        mediator = null
    }

    private inner class MediatorListener : LightAdMediator.Listener {
        override fun onLoadFinish(info: AdfurikunMovieNativeAdInfo) {
            // Info of any other class reaches the listener as null.
            adfurikunRectangleLoadListener?.onRectangleLoadFinish(info as? AdfurikunRectangleAdInfo, appId)
        }

        override fun onLoadError(error: AdfurikunMovieError) {
            adfurikunRectangleLoadListener?.onRectangleLoadError(error, appId)
        }

        override fun onPlayStart() {
            adfurikunRectangleVideoListener?.onRectangleViewPlayStart(appId)
        }

        override fun onPlayFinish(isVideoAd: Boolean, completed: Boolean) {
            // Passes isVideoAd and drops completed, the reverse of AdfurikunNativeAd.
            adfurikunRectangleVideoListener?.onRectangleViewPlayFinish(appId, isVideoAd)
        }

        override fun onPlayFail(error: AdfurikunMovieError) {
            adfurikunRectangleVideoListener?.onRectangleViewPlayFail(appId, error)
        }

        override fun onClick() {
            adfurikunRectangleVideoListener?.onRectangleViewClicked(appId)
        }
    }
}
