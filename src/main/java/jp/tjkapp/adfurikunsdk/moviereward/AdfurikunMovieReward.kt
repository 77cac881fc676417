package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity

/**
 * A rewarded video for one app id: load() it, and play() it once isPrepared; the listener hears
 * how it goes. Without an app id, load() fails with INVALID_APP_ID.
 */
class AdfurikunMovieReward(appId: String?, activity: Activity?) {
    var adfurikunMovieRewardListener: AdfurikunMovieRewardListener? = null

    /**
     * A null app id reaches the listener data as "". Events before the listener is assigned are
     * dropped.
     */
    private val movieAd = MovieAd(appId, activity, false, MediatorListener(appId ?: ""))

    val isPrepared: Boolean
        get() = movieAd.isPrepared

    fun onResume() = movieAd.onResume()

    fun load() = movieAd.load()

    fun play() = movieAd.play()

    fun onDestroy() = movieAd.onDestroy()

    /**
     * Each callback builds a fresh MovieRewardData. adNetworkKey is not passed on.
     */
    private inner class MediatorListener(private val appId: String) : MovieMediator.Listener {
        override fun onPrepareSuccess() {
            adfurikunMovieRewardListener?.onPrepareSuccess()
        }

        override fun onPrepareFailure(error: AdfurikunMovieError) {
            adfurikunMovieRewardListener?.onPrepareFailure(error)
        }

        override fun onStartPlaying(adNetworkKey: String) {
            adfurikunMovieRewardListener?.onStartPlaying(MovieRewardData(appId))
        }

        override fun onFinishedPlaying(adNetworkKey: String) {
            adfurikunMovieRewardListener?.onFinishedPlaying(MovieRewardData(appId))
        }

        override fun onFailedPlaying(adNetworkKey: String) {
            adfurikunMovieRewardListener?.onFailedPlaying(MovieRewardData(appId))
        }

        override fun onAdClose(adNetworkKey: String) {
            adfurikunMovieRewardListener?.onAdClose(MovieRewardData(appId))
        }

        // A rewarded video reports no clicks.
        override fun onClick(adNetworkKey: String) {
        }
    }
}
