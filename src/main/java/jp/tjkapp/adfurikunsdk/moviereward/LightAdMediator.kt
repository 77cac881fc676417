package jp.tjkapp.adfurikunsdk.moviereward

import android.view.View
import android.view.ViewGroup

/**
 * Serves rectangle or native ads, as it is told, for one app id. It creates a LightAdWorker_<key>
 * for each ad network in the app's settings, tells it the format and the view size, preloads them
 * and queues those that are ready. On load() it hands the head of the queue to its listener as the
 * current ad, and reports that ad's play and clicks, on the main thread.
 */
internal class LightAdMediator(appId: String, nativeAd: Boolean, private val width: Int, private val height: Int)
    : WorkerMediator<LightAdWorker>("LightAdWorker") {
    interface Listener {
        fun onLoadFinish(info: AdfurikunMovieNativeAdInfo)
        fun onLoadError(error: AdfurikunMovieError)
        fun onPlayStart()
        fun onPlayFinish(isVideoAd: Boolean, completed: Boolean)
        fun onPlayFail(error: AdfurikunMovieError)
        fun onClick()
    }

    /**
     * Cleared by destroy(); posted reports read it when they run, so they then reach no one.
     */
    var listener: Listener? = null
    /**
     * Workers preloading now, each at most once; this keeps out a second preload and a duplicate
     * success notice.
     */
    private val loading = HashSet<LightAdWorker>()
    /**
     * Info of queued workers, removed when one is delivered.
     */
    private val readyInfos = HashMap<LightAdWorker, AdfurikunMovieNativeAdInfo>()
    private var current: LightAdWorker? = null
    private var currentInfo: AdfurikunMovieNativeAdInfo? = null
    /**
     * True from load() until an ad is delivered or the load error is reported.
     */
    private var loadRequested = false
    private var settingsRequested = false
    /**
     * At most one load error per load(); each load() resets it.
     */
    private var failureNotified = false

    init {
        setup(appId, if (nativeAd) AD_TYPE_NATIVE else AD_TYPE_RECTANGLE)
        setViewSize(width, height)
        start()
    }

    /** The view of the current ad. */
    val adView: View?
        get() = current?.getShownView()

    /**
     * Workers hear resume only when super.resume() returns true, so a repeated call reaches them
     * once.
     */
    public override fun resume() = super.resume().also { changed ->
        if (changed) workers.forEach { (it as LightAdWorker).resume() }
    }

    public override fun pause() = super.pause().also { changed ->
        if (changed) workers.forEach { (it as LightAdWorker).pause() }
    }

    /**
     * Cleared before super.destroy(), so late worker notices find no loading entry and no current
     * ad and are dropped.
     */
    public override fun destroy() {
        listener = null
        loading.clear()
        readyInfos.clear()
        current = null
        super.destroy()
    }

    /** Asks for an ad: the settings are fetched the first time, then every worker preloads. */
    fun load() {
        loadRequested = true
        failureNotified = false
        if (!settingsRequested) {
            settingsRequested = true
            requestAdInfoUpdate(GetInfo.CacheExpirationSettings.SERVER_SETTINGS)
            // No preload yet: applyAdInfo preloads once the settings arrive.
            return
        }
        // A worker already queued and prepared answers through this deliver(); otherwise the first
        // load success delivers.
        mainHandler.post { deliver() }
        workers.forEach { preload(it as LightAdWorker) }
    }

    fun play() {
        val worker = current
        if (worker == null) {
            notifyQueueEmpty()
            // With no ad delivered, play fails at once with NO_AD.
            mainHandler.post { listener?.onPlayFail(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.NO_AD)) }
            return
        }
        // The worker is not taken from the queue here: deliver() already removed it.
        worker.play()
    }

    override fun applyAdInfo(adInfo: AdInfo?, doInitNotify: Boolean, remakeWorkerInfo: Boolean) {
        super.applyAdInfo(adInfo, doInitNotify, remakeWorkerInfo)
        adInfo ?: return
        mainHandler.post {
            // Each new worker is told the format and view size before any preload, and only new
            // workers are preloaded here.
            val created = createWorkers(adInfo) { it.setDisplay(adType, width, height) } ?: return@post
            if (loadRequested) {
                created.forEach { preload(it) }
                // Settings with no usable network end the open load with NO_AD.
                if (workers.isEmpty()) {
                    notifyFailure(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.NO_AD))
                }
            }
        }
    }

    override fun onAdNoFill() {
        mainHandler.post {
            // A no-fill ends an open load only while nothing is queued.
            if (loadRequested && workerQueue.isEmpty()) {
                notifyFailure(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.NO_AD))
            }
        }
    }

    private fun preload(worker: LightAdWorker) {
        // loading.add() is false for a worker already loading, so a second load() does not preload
        // it twice.
        if (workerQueue.contains(worker) || !loading.add(worker)) {
            return
        }
        lookupOnPreload(worker)
        worker.prepareLoad()
        worker.preload()
    }

    // The first ready worker becomes the current ad, laid out at the view size (its view sized so
    // unless its network sized it).
    private fun deliver() {
        // Several posted calls may run; only the first after a load() delivers, and the rest
        // return here.
        if (!loadRequested) {
            return
        }
        // Queued workers that are no longer prepared are skipped and stay queued.
        val worker = workerQueue.firstOrNull { it.isPrepared() } as LightAdWorker? ?: return
        workerQueue.remove(worker)
        // A queued worker without info is dropped from the queue, and the load stays open.
        val info = readyInfos.remove(worker) ?: return
        loadRequested = false
        current = worker
        currentInfo = info
        worker.setup(width, height)
        worker.getShownView()?.let {
            if (it.layoutParams == null) {
                it.layoutParams = ViewGroup.LayoutParams(width, height)
            }
        }
        // Called directly, since deliver() always runs from a main-thread post.
        listener?.onLoadFinish(info)
    }

    private fun notifyFailure(error: AdfurikunMovieError) {
        if (!failureNotified) {
            failureNotified = true
            // Ends the load, so a later success is queued rather than delivered.
            loadRequested = false
            mainHandler.post { listener?.onLoadError(error) }
        }
    }

    // A second notice for a load already reported is dropped.
    fun onWorkerLoadSuccess(worker: LightAdWorker, info: AdfurikunMovieNativeAdInfo) {
        if (!loading.remove(worker)) {
            return
        }
        onAdNetworkReady(worker.getAdNetworkKey())
        readyInfos[worker] = info
        // Queued even with no open load; the next load() delivers it.
        workerQueue.add(worker)
        mainHandler.post { deliver() }
    }

    // An error from the current ad's network, outside a load, is a failed play.
    fun onWorkerLoadFail(worker: LightAdWorker, error: AdfurikunMovieError) {
        if (loading.remove(worker)) {
            // The load fails only when no worker is queued or still loading; the error reported is
            // the last failing worker's.
            if (loadRequested && workerQueue.isEmpty() && loading.isEmpty()) {
                notifyFailure(error)
            }
        } else if (worker == current) {
            mainHandler.post { listener?.onPlayFail(error) }
        }
    }

    fun onWorkerStart(worker: LightAdWorker) {
        // Play, finish and click notices from any worker but the current one are dropped.
        if (worker == current) {
            mainHandler.post { listener?.onPlayStart() }
        }
    }

    fun onWorkerFinish(worker: LightAdWorker, completed: Boolean) {
        if (worker == current) {
            // Video when the current ad's info says Movie; no info counts as not video.
            val isVideoAd = currentInfo?.mediaTypeStatus == AdNetworkWorkerCommon.MediaType.Movie.name
            mainHandler.post { listener?.onPlayFinish(isVideoAd, completed) }
        }
    }

    fun onWorkerClick(worker: LightAdWorker) {
        if (worker == current) {
            mainHandler.post { listener?.onClick() }
        }
    }

    companion object {
        // MovieMediatorCommon names ad type 15 "native ad movie"; LightAdWorker_6016 reads 17 as the rectangle.
        const val AD_TYPE_NATIVE = 15
        const val AD_TYPE_RECTANGLE = 17
    }
}
