package jp.tjkapp.adfurikunsdk.moviereward

/**
 * What an app hears of its rewarded video.
 */
interface AdfurikunMovieRewardListener {
    fun onPrepareSuccess()

    /**
     * May be null per the signature.
     */
    fun onPrepareFailure(adfurikunMovieError: AdfurikunMovieError?)

    fun onStartPlaying(movieRewardData: MovieRewardData)

    // The video played to its end: the user has earned the reward.
    fun onFinishedPlaying(movieRewardData: MovieRewardData)

    /**
     * Sent instead of onFinishedPlaying, so no reward follows.
     */
    fun onFailedPlaying(movieRewardData: MovieRewardData)

    fun onAdClose(movieRewardData: MovieRewardData)
}
