package jp.tjkapp.adfurikunsdk.moviereward

/** What becomes of a loaded rectangle once it plays: its start (once seen), finish, failure and clicks. */
interface AdfurikunRectangleVideoListener {
    /**
     * Heard once the rectangle is first seen on screen.
     */
    fun onRectangleViewPlayStart(adfurikunAppId: String?)

    /**
     * isVideoAd tells a video creative from an image one.
     */
    fun onRectangleViewPlayFinish(adfurikunAppId: String?, isVideoAd: Boolean)

    fun onRectangleViewPlayFail(adfurikunAppId: String?, adfurikunMovieError: AdfurikunMovieError?)

    fun onRectangleViewClicked(adfurikunAppId: String?)
}
