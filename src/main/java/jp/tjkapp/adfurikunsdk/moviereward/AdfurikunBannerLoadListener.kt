package jp.tjkapp.adfurikunsdk.moviereward

/**
 * What an app hears of its banner's load.
 */
interface AdfurikunBannerLoadListener {
    /**
     * appId is the one given to AdfurikunBanner.
     */
    fun onBannerLoadFinish(adInfo: AdfurikunBannerAdInfo?, appId: String?)

    /**
     * For INVALID_APP_ID, appId may be null or blank.
     */
    fun onBannerLoadError(error: AdfurikunMovieError?, appId: String?)
}
