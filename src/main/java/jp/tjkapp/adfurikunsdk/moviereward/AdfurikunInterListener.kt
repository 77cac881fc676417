package jp.tjkapp.adfurikunsdk.moviereward

/**
 * What an app hears of its interstitial.
 */
interface AdfurikunInterListener {
    fun onPrepareSuccess()

    /**
     * May be null per the signature.
     */
    fun onPrepareFailure(error: AdfurikunMovieError?)

    // The ad is on the screen.
    fun onStartShowing(data: InterData)

    /**
     * From AdfurikunInter this always follows onStartShowing for the same start.
     */
    fun onStartPlaying(data: InterData)

    fun onFinishedPlaying(data: InterData)

    fun onFailedPlaying(data: InterData)

    fun onAdClose(data: InterData)

    fun onClick(data: InterData)
}
