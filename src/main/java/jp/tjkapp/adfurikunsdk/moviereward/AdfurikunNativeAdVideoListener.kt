package jp.tjkapp.adfurikunsdk.moviereward

/** What becomes of a loaded native ad once it plays: its start (once seen), finish, failure and clicks. */
interface AdfurikunNativeAdVideoListener {
    fun onNativeAdViewPlayStart(appId: String?)

    /**
     * isCompleteRead carries the mediator's completed flag, not whether the ad was a video.
     */
    fun onNativeAdViewPlayFinish(appId: String?, isCompleteRead: Boolean)

    fun onNativeAdViewPlayFail(appId: String?, error: AdfurikunMovieError?)

    fun onNativeAdViewClicked(appId: String?)
}
