package jp.tjkapp.adfurikunsdk.moviereward

/**
 * The interstitial that an event is about.
 */
class InterData(private val adfurikunAppId: String) {
    /**
     * Never null: it is fixed when the data is made.
     */
    fun getAdfurikunAppId(): String = adfurikunAppId
}
