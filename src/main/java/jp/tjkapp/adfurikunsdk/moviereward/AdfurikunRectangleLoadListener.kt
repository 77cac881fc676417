/*
 * Both calls carry the app id; a null or blank app id ends in INVALID_APP_ID.
 */
package jp.tjkapp.adfurikunsdk.moviereward

/** How an AdfurikunRectangle's load ends. */
interface AdfurikunRectangleLoadListener {
    fun onRectangleLoadFinish(adfurikunRectangleAdInfo: AdfurikunRectangleAdInfo?, adfurikunAppId: String?)

    fun onRectangleLoadError(adfurikunMovieError: AdfurikunMovieError?, adfurikunAppId: String?)
}
