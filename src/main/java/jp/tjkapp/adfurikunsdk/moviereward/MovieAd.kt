package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity

/**
 * What AdfurikunMovieReward and AdfurikunInter share: the mediator for their app id, which they
 * load, play and release. Without an app id there is no mediator, and load() fails with
 * INVALID_APP_ID.
 */
internal class MovieAd(appId: String?, activity: Activity?, interstitial: Boolean,
                       private val listener: MovieMediator.Listener) {
    private var mediator: MovieMediator? = null

    init {
        // Set before the mediator is made, because WorkerMediator reads currentActivity once, when
        // it is constructed.
        AdfurikunSdk.currentActivity = activity
        // A null, empty or blank id makes no mediator.
        if (!appId.isNullOrBlank()) {
            mediator = MovieMediator(appId, interstitial).also {
                it.listener = listener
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
            listener.onPrepareFailure(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.INVALID_APP_ID))
            return
        }
        current.load()
    }

    fun play() {
        mediator?.play()
    }

    fun onDestroy() {
        mediator?.destroy()
        // After this, load reports INVALID_APP_ID and the other calls do nothing.
        mediator = null
    }
}
