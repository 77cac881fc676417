/*
 * Both calls carry the app id; finish gets null unless the info is native.
 */
package jp.tjkapp.adfurikunsdk.moviereward

/** How an AdfurikunNativeAd's load ends. */
interface AdfurikunNativeAdLoadListener {
    fun onNativeAdLoadFinish(info: AdfurikunNativeAdInfo?, appId: String?)

    fun onNativeAdLoadError(error: AdfurikunMovieError?, appId: String?)
}
