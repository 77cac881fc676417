package jp.tjkapp.adfurikunsdk.moviereward

import android.view.View
import android.view.ViewGroup

/**
 * Serves banners for one app id. It creates a BannerWorker_<key> for each ad network in the app's
 * settings, preloads them, queues those that are ready, hands out the view of the one it reports
 * loaded, laid out at the banner's size, plays it and reports to its listener, always later on
 * the main thread.
 */
internal class BannerMediator(appId: String, width: Int, height: Int) :
        WorkerMediator<BannerWorker>("BannerWorker") {
    interface Listener {
        fun onLoadFinish(adInfo: AdfurikunBannerAdInfo)
        fun onLoadError(error: AdfurikunMovieError)
        fun onPlayStart()
        fun onPlayFinish(isVideoAd: Boolean)
        fun onPlayFail(error: AdfurikunMovieError)
        fun onClick()
    }

    /**
     * Cleared by destroy(); reports already posted read it when they run, so they then reach no
     * one.
     */
    var listener: Listener? = null
    // Workers asked to load that have not answered yet.
    private val pending = HashSet<BannerWorker>()
    private val adInfos = HashMap<BannerWorker, AdfurikunBannerAdInfo>()
    // The worker whose banner the last load finish reported: its view is the one handed out.
    private var current: BannerWorker? = null
    /**
     * A load is open from load() until its first finish or error; later results of the same load
     * are not reported again.
     */
    private var loadRequested = false
    private var loadAnswered = false
    /**
     * The first load() only fetches settings; applyAdInfo starts the preloads once they arrive.
     */
    private var settingsRequested = false

    init {
        setup(appId, AD_TYPE_BANNER)
        setViewSize(width, height)
    }

    public override fun start() = super.start()

    /**
     * Workers hear resume only when super.resume() returns true, so a repeated call reaches them
     * once.
     */
    public override fun resume() = super.resume().also { changed ->
        if (changed) workers.forEach { (it as BannerWorker).resume() }
    }

    public override fun pause() = super.pause().also { changed ->
        if (changed) workers.forEach { (it as BannerWorker).pause() }
    }

    /**
     * The listener goes first, so nothing is reported after teardown.
     */
    public override fun destroy() {
        listener = null
        super.destroy()
    }

    /** Asks for a banner: the settings are fetched the first time, then the workers preload. */
    fun load() {
        loadRequested = true
        loadAnswered = false
        if (!settingsRequested) {
            settingsRequested = true
            requestAdInfoUpdate(GetInfo.CacheExpirationSettings.SERVER_SETTINGS)
            // No preload yet: the workers don't exist until the settings arrive.
            return
        }
        // The banner already handed out still answers a new load while its network holds it.
        val ready = (workerQueue.firstOrNull() ?: current?.takeIf { it.isPrepared() }) as BannerWorker?
        if (ready != null) {
            notifyLoadFinish(ready)
        } else {
            // Queued workers and the current one are skipped by preload().
            workers.forEach { preload(it as BannerWorker) }
        }
    }

    /**
     * Null until a load has finished. The view keeps its own LayoutParams type when it has one,
     * and only the size is overwritten; otherwise a (0, 0) placeholder is made and sized.
     */
    fun getBannerView(): View? = current?.getNativeAdView()?.also { view ->
        val params = view.layoutParams ?: ViewGroup.LayoutParams(0, 0)
        params.width = viewHolder.width
        params.height = viewHolder.height
        view.layoutParams = params
    }

    fun play() {
        val worker = current
        if (worker == null) {
            notifyQueueEmpty()
            // With no banner handed out, play fails at once with PLAYER_ITEM_PLAY_FAILURE.
            report { onPlayFail(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE)) }
            return
        }
        // The played worker leaves the queue, so a later load() takes it only through the
        // isPrepared() check on current.
        workerQueue.remove(worker)
        worker.play()
    }

    // Each settings poll also retries the preloads of a load not answered yet: a network whose
    // SDK was still starting up may have skipped the first one (BannerWorker_6006).
    override fun applyAdInfo(adInfo: AdInfo?, doInitNotify: Boolean, remakeWorkerInfo: Boolean) {
        super.applyAdInfo(adInfo, doInitNotify, remakeWorkerInfo)
        adInfo ?: return
        // Posted, so the workers are created and preloaded on the main thread.
        mainHandler.post {
            createWorkers(adInfo) ?: return@post
            // Settings with no usable network end an open load with NO_AD.
            if (workers.isEmpty()) {
                notifyLoadError(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.NO_AD))
            }
            if (loadRequested && !loadAnswered) {
                workers.forEach { preload(it as BannerWorker) }
            }
        }
    }

    override fun onAdNoFill() {
        mainHandler.post {
            // A no-fill ends an open load only while nothing is queued; a queued banner can still
            // answer it.
            if (workerQueue.isEmpty()) {
                notifyLoadError(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.NO_AD))
            }
        }
    }

    // The shown banner is not loaded again: some networks would replace its view.
    private fun preload(worker: BannerWorker) {
        // A queued worker already holds a banner, so it is not loaded again.
        if (workerQueue.contains(worker) || worker === current) {
            return
        }
        lookupOnPreload(worker)
        // Added before preload(): a worker that fails at once would otherwise stay pending and
        // keep the load error from being reported.
        pending.add(worker)
        worker.preload()
    }

    private fun report(call: Listener.() -> Unit) {
        mainHandler.post { listener?.call() }
    }

    private fun notifyLoadFinish(worker: BannerWorker) {
        loadAnswered = true
        current = worker
        // getValue throws when the worker has no info; every worker reaching here was recorded by
        // onWorkerLoaded.
        val adInfo = adInfos.getValue(worker)
        report { onLoadFinish(adInfo) }
    }

    private fun notifyLoadError(error: AdfurikunMovieError) {
        // Only the first answer of an open load is reported.
        if (loadRequested && !loadAnswered) {
            loadAnswered = true
            report { onLoadError(error) }
        }
    }

    /**
     * A banner that loads while a load is open answers it; otherwise it waits in the queue for the
     * next load(). A reload of a queued worker replaces its info without queuing it twice.
     */
    fun onWorkerLoaded(worker: BannerWorker, adInfo: AdfurikunBannerAdInfo) {
        pending.remove(worker)
        onAdNetworkReady(worker.getAdNetworkKey())
        adInfos[worker] = adInfo
        if (!workerQueue.contains(worker)) {
            workerQueue.add(worker)
        }
        if (loadRequested && !loadAnswered) {
            notifyLoadFinish(worker)
        }
    }

    fun onWorkerLoadFailed(worker: BannerWorker, error: AdfurikunMovieError) {
        pending.remove(worker)
        workerQueue.remove(worker)
        // The load fails only when no worker is queued or still loading; the error reported is the
        // last failing worker's.
        if (workerQueue.isEmpty() && pending.isEmpty()) {
            notifyLoadError(error)
        }
    }

    fun onWorkerPlayStart(worker: BannerWorker) {
        report { onPlayStart() }
    }

    fun onWorkerPlayFinish(worker: BannerWorker) {
        // A worker without recorded info counts as not video.
        val isVideoAd = adInfos[worker]?.mediaTypeStatus == AdNetworkWorkerCommon.MediaType.Movie.name
        report { onPlayFinish(isVideoAd) }
    }

    fun onWorkerPlayFailed(worker: BannerWorker, error: AdfurikunMovieError) {
        notifyPlayError(worker.getAdNetworkName(), error.errorCode, error.errorMessage)
        report { onPlayFail(error) }
    }

    fun onWorkerClick(worker: BannerWorker) {
        report { onClick() }
    }

    companion object {
        // BannerWorker_6016 reports its loads only to a mediator of ad type 0 or 21.
        const val AD_TYPE_BANNER = 21
    }
}
