package jp.tjkapp.adfurikunsdk.moviereward

/** A loaded rectangle ad: its ad network and the network's id for it. */
class AdfurikunRectangleAdInfo(
        worker: Any? = null,
        adnName: String,
        adnId: String?,
        adnWorker: Any? = null
) : AdfurikunMovieNativeAdInfo(adnWorker ?: worker, adnName, adnId)
