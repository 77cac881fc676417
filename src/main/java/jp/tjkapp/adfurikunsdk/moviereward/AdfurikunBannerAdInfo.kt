package jp.tjkapp.adfurikunsdk.moviereward

/**
 * A loaded banner: the worker that serves it, its ad network and the network's id for it.
 */
class AdfurikunBannerAdInfo(worker: BannerWorker?, adNetworkKey: String, id: String?) :
        AdfurikunMovieNativeAdInfo(worker, adNetworkKey, id)
