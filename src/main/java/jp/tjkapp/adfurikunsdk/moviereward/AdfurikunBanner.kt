package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup

/**
 * A banner for one app id, laid out at widthPx x heightPx: load() it, put getBannerView() on
 * screen and play() it; the listeners hear how it goes, always after the call returns. remove()
 * ends it. Without an app id, load() fails with INVALID_APP_ID.
 */
class AdfurikunBanner(private val activity: Activity?, private val appId: String?, widthPx: Int, heightPx: Int) {
    private var loadListener: AdfurikunBannerLoadListener? = null
    private var videoListener: AdfurikunBannerVideoListener? = null
    private var mediator: BannerMediator? = null

    // The activity's resume and pause reach the networks' banner views.
    private val lifecycle = ActivityLifecycle(activity, { mediator?.resume() }, { mediator?.pause() })

    init {
        // Set for the whole SDK even when appId is blank, replacing any earlier activity.
        AdfurikunSdk.currentActivity = activity
        if (!appId.isNullOrBlank()) {
            // Started and resumed at once. Later pauses and resumes come through lifecycle.
            mediator = BannerMediator(appId, widthPx, heightPx).also {
                it.listener = MediatorListener(appId)
                it.start()
                it.resume()
            }
            lifecycle.register()
        }
    }

    fun setAdfurikunBannerLoadListener(listener: AdfurikunBannerLoadListener?) {
        loadListener = listener
    }

    fun setAdfurikunBannerVideoListener(listener: AdfurikunBannerVideoListener?) {
        videoListener = listener
    }

    fun load() {
        // With no mediator (blank app id, or after remove), the error is posted to the main
        // looper. The listener therefore hears it after load returns, as with a real load.
        mediator?.load() ?: Handler(Looper.getMainLooper()).post {
            loadListener?.onBannerLoadError(
                    AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.INVALID_APP_ID), appId)
        }
    }

    /** The loaded banner's view, for the app to put on screen; null until a load finishes. */
    fun getBannerView(): View? = mediator?.getBannerView()

    /** Plays the loaded banner: it starts once its view is seen. */
    fun play() {
        // Same for play without a mediator: PLAYER_ITEM_PLAY_FAILURE, delivered after play
        // returns.
        mediator?.play() ?: Handler(Looper.getMainLooper()).post {
            videoListener?.onBannerViewPlayFail(appId,
                    AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE))
        }
    }

    /** Takes the banner's view off screen and ends the banner. */
    fun remove() {
        // Unregistered first, so resume and pause stop reaching a mediator that is being
        // destroyed.
        lifecycle.unregister()
        // The view is looked up through the mediator, so it must be detached before the mediator
        // is destroyed and cleared.
        mediator?.getBannerView()?.let { (it.parent as? ViewGroup)?.removeView(it) }
        mediator?.destroy()
        mediator = null
    }

    /**
     * appId here is the non-blank one from init. Every callback forwards it unchanged.
     */
    private inner class MediatorListener(private val appId: String) : BannerMediator.Listener {
        override fun onLoadFinish(adInfo: AdfurikunBannerAdInfo) {
            loadListener?.onBannerLoadFinish(adInfo, appId)
        }

        override fun onLoadError(error: AdfurikunMovieError) {
            loadListener?.onBannerLoadError(error, appId)
        }

        override fun onPlayStart() {
            videoListener?.onBannerViewPlayStart(appId)
        }

        override fun onPlayFinish(isVideoAd: Boolean) {
            videoListener?.onBannerViewPlayFinish(appId, isVideoAd)
        }

        override fun onPlayFail(error: AdfurikunMovieError) {
            videoListener?.onBannerViewPlayFail(appId, error)
        }

        override fun onClick() {
            videoListener?.onBannerViewClicked(appId)
        }
    }
}
