package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity

/**
 * A rewarded video for one app id: load() it, and play() it once isPrepared; the listener hears
 * how it goes. Without an app id, load() fails with INVALID_APP_ID.
 */
class AdfurikunMovieReward(private val appId: String?, activity: Activity?) {
    var adfurikunMovieRewardListener: AdfurikunMovieRewardListener? = null

    private var mediator: MovieMediator? = null

    init {
        AdfurikunSdk.currentActivity = activity
        if (!appId.isNullOrBlank()) {
            mediator = MovieMediator(appId, false).also {
                it.listener = MediatorListener(appId)
                it.start()
            }
        }
    }

    val isPrepared: Boolean
        get() = mediator?.isPrepared() == true

    fun onResume() {
        mediator?.resume()
    }

    fun load() {
        val current = mediator
        if (current == null) {
            adfurikunMovieRewardListener?.onPrepareFailure(
                    AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.INVALID_APP_ID))
            return
        }
        current.load()
    }

    fun play() {
        mediator?.play()
    }

    fun onDestroy() {
        mediator?.destroy()
        mediator = null
    }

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
