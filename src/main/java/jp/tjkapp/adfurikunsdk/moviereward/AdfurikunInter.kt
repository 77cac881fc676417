package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity

/**
 * An interstitial for one app id: load() it, and play() it once isPrepared(); the listener hears
 * how it goes. Without an app id, load() fails with INVALID_APP_ID.
 */
class AdfurikunInter(appId: String?, activity: Activity?) {
    private var adfurikunInterListener: AdfurikunInterListener? = null

    /**
     * A null app id reaches the listener data as "". Events before setAdfurikunInterListener is
     * called find no listener and are dropped.
     */
    private val movieAd = MovieAd(appId, activity, true, MediatorListener(appId ?: ""))

    fun setAdfurikunInterListener(listener: AdfurikunInterListener?) {
        adfurikunInterListener = listener
    }

    fun isPrepared(): Boolean = movieAd.isPrepared

    fun onResume() = movieAd.onResume()

    fun load() = movieAd.load()

    fun play() = movieAd.play()

    fun onDestroy() = movieAd.onDestroy()

    /**
     * Each callback builds a fresh InterData from appId. adNetworkKey is not passed on.
     */
    private inner class MediatorListener(private val appId: String) : MovieMediator.Listener {
        override fun onPrepareSuccess() {
            adfurikunInterListener?.onPrepareSuccess()
        }

        override fun onPrepareFailure(error: AdfurikunMovieError) {
            adfurikunInterListener?.onPrepareFailure(error)
        }

        // A network reports one start: the interstitial is then on the screen and playing.
        override fun onStartPlaying(adNetworkKey: String) {
            adfurikunInterListener?.onStartShowing(InterData(appId))
            adfurikunInterListener?.onStartPlaying(InterData(appId))
        }

        override fun onFinishedPlaying(adNetworkKey: String) {
            adfurikunInterListener?.onFinishedPlaying(InterData(appId))
        }

        override fun onFailedPlaying(adNetworkKey: String) {
            adfurikunInterListener?.onFailedPlaying(InterData(appId))
        }

        override fun onAdClose(adNetworkKey: String) {
            adfurikunInterListener?.onAdClose(InterData(appId))
        }

        override fun onClick(adNetworkKey: String) {
            adfurikunInterListener?.onClick(InterData(appId))
        }
    }
}
