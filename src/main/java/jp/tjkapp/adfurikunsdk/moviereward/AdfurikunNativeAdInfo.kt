package jp.tjkapp.adfurikunsdk.moviereward

/**
 * A loaded native ad: its ad network (adNetworkKey), the network's id for it, and its title and
 * description as the network gives them (null where the worker hands over no parts object).
 */
class AdfurikunNativeAdInfo(
        worker: Any? = null,
        adnName: String,
        adnId: String?,
        adnWorker: Any? = null
) : AdfurikunMovieNativeAdInfo(adnWorker ?: worker, adnName, adnId) {
    /**
     * Read only from adnWorker. When just worker is given, title and description stay null.
     */
    val title: String? = (adnWorker as? LightAdParts)?.title

    val description: String? = (adnWorker as? LightAdParts)?.description
}
