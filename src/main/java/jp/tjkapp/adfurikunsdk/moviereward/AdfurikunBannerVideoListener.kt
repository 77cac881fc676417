package jp.tjkapp.adfurikunsdk.moviereward

/**
 * What an app hears of its banner once played.
 */
interface AdfurikunBannerVideoListener {
    // The banner's view has been seen.
    fun onBannerViewPlayStart(appId: String?)

    // The seen view is no longer seen.
    fun onBannerViewPlayFinish(appId: String?, isVideoAd: Boolean)

    /**
     * Also called with PLAYER_ITEM_PLAY_FAILURE when play() runs with no app id or after remove().
     */
    fun onBannerViewPlayFail(appId: String?, error: AdfurikunMovieError?)

    fun onBannerViewClicked(appId: String?)
}
