package jp.tjkapp.adfurikunsdk.moviereward

/**
 * One ad network's lookup: when it started, how often it was asked again, and when it got ready.
 */
class AdNetworkReadyInfo(val adNetworkKey: String, val lookupTime: Long) {
    var retryCount: Int = 0
    /**
     * Stays 0 until ready, so tryTime is negative before then. For example, a lookup at 1000 gives
     * -1000.
     */
    var readyTime: Long = 0

    // Milliseconds from the lookup to the network being ready.
    val tryTime: Long
        get() = readyTime - lookupTime
}
