/*
 * Drives full-screen video through a fixed order of steps. The first load() only asks for the
 * settings. applyAdInfo then builds the workers on the main thread and preloads them if a load is
 * waiting. Workers answer through the onWorker* methods, which queue the ready ones and pass their
 * news to the listener. play() takes a prepared worker off the queue. The loadRequested and
 * failureNotified flags keep load results tied to a request and report at most one failure per
 * load().
 */
package jp.tjkapp.adfurikunsdk.moviereward

/**
 * Serves full-screen video for one app id: a rewarded video, or an interstitial. It creates an
 * AdNetworkWorker_<key> for each ad network in the app's settings, preloads them, queues those
 * that are ready, plays the head of the queue and reports to its listener, on the main thread.
 */
internal class MovieMediator(appId: String, private val interstitial: Boolean) :
        WorkerMediator<AdNetworkWorker>("AdNetworkWorker") {
    interface Listener {
        fun onPrepareSuccess()
        fun onPrepareFailure(error: AdfurikunMovieError)
        fun onStartPlaying(adNetworkKey: String)
        fun onFinishedPlaying(adNetworkKey: String)
        fun onFailedPlaying(adNetworkKey: String)
        fun onAdClose(adNetworkKey: String)
        fun onClick(adNetworkKey: String)
    }

    var listener: Listener? = null
    private var loadRequested = false
    /**
     * Only the first load() fetches settings; later calls preload the workers built from them.
     */
    private var settingsRequested = false
    /**
     * Cleared by each load(), so every load can report one failure and no more.
     */
    private var failureNotified = false

    init {
        setup(appId, if (interstitial) AD_TYPE_INTERSTITIAL else AD_TYPE_REWARD)
    }

    /**
     * Made public so MovieAd can start the mediator once it has set the listener.
     */
    public override fun start() = super.start()

    public override fun resume() = super.resume()

    public override fun destroy() {
        listener = null
        super.destroy()
    }

    /** Asks for an ad: the settings are fetched the first time, then every worker preloads. */
    fun load() {
        loadRequested = true
        failureNotified = false
        if (!settingsRequested) {
            settingsRequested = true
            requestAdInfoUpdate(GetInfo.CacheExpirationSettings.SERVER_SETTINGS)
            return
        }
        // A queue that is already prepared gets its success reported here, because
        // onWorkerPrepared reports only when the queue stops being empty.
        if (isPrepared()) {
            listener?.onPrepareSuccess()
        }
        workers.forEach { preload(it as AdNetworkWorker) }
    }

    fun isPrepared(): Boolean = workerQueue.any { it.isPrepared() }

    fun play() {
        // Unprepared workers ahead of the chosen one stay in the queue.
        val worker = workerQueue.firstOrNull { it.isPrepared() }
        if (worker == null) {
            notifyQueueEmpty()
            return
        }
        // Taken off the queue before playing, so a second play() cannot pick the same worker.
        workerQueue.remove(worker)
        worker.play()
    }

    override fun applyAdInfo(adInfo: AdInfo?, doInitNotify: Boolean, remakeWorkerInfo: Boolean) {
        super.applyAdInfo(adInfo, doInitNotify, remakeWorkerInfo)
        adInfo ?: return
        mainHandler.post {
            val created = createWorkers(adInfo) { it.setInterstitial(interstitial) } ?: return@post
            if (loadRequested) {
                created.forEach { preload(it) }
                // Settings that yield no worker at all end a waiting load with NO_AD.
                if (workers.isEmpty()) {
                    notifyFailure()
                }
            }
        }
    }

    override fun onAdNoFill() {
        mainHandler.post {
            if (loadRequested && workerQueue.isEmpty()) {
                notifyFailure()
            }
        }
    }

    private fun preload(worker: AdNetworkWorker) {
        // A playing worker is not reloaded in the middle of its play.
        if (workerQueue.contains(worker) || worker.isPlaying()) {
            return
        }
        lookupOnPreload(worker)
        worker.isNecessaryReload(activity)
        worker.preload()
        // A network that still holds a loaded ad may not answer the load again.
        if (worker.isPrepared()) {
            worker.notifyPrepareSuccess()
        }
    }

    private fun notifyFailure() {
        if (!failureNotified) {
            failureNotified = true
            listener?.onPrepareFailure(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.NO_AD))
        }
    }

    fun onWorkerPrepared(worker: AdNetworkWorker) {
        onAdNetworkReady(worker.getAdNetworkKey())
        // A repeated notice still marks the network ready but does not queue the worker twice.
        if (workerQueue.contains(worker)) {
            return
        }
        val wasEmpty = workerQueue.isEmpty()
        workerQueue.add(worker)
        // With three workers ready one after another, the listener hears success only once, for
        // the first.
        if (wasEmpty && loadRequested) {
            listener?.onPrepareSuccess()
        }
    }

    fun onWorkerLoadFailed(worker: AdNetworkWorker) {
        workerQueue.remove(worker)
        // The failure waits until no worker is still loading, since another network may yet fill
        // the load.
        if (loadRequested && workerQueue.isEmpty() && workers.none { it.mIsLoading }) {
            notifyFailure()
        }
    }

    fun onWorkerStart(worker: AdNetworkWorker) {
        listener?.onStartPlaying(worker.getAdNetworkKey())
    }

    fun onWorkerFinish(worker: AdNetworkWorker) {
        listener?.onFinishedPlaying(worker.getAdNetworkKey())
    }

    fun onWorkerFailedPlaying(worker: AdNetworkWorker) {
        listener?.onFailedPlaying(worker.getAdNetworkKey())
    }

    fun onWorkerClose(worker: AdNetworkWorker) {
        listener?.onAdClose(worker.getAdNetworkKey())
    }

    fun onWorkerClick(worker: AdNetworkWorker) {
        listener?.onClick(worker.getAdNetworkKey())
    }

    // In load mode 1 the worker that has played loads its next ad.
    fun onWorkerFinishPlaying(worker: AdNetworkWorker) {
        if (loadMode == 1) {
            preload(worker)
        }
    }

    companion object {
        const val AD_TYPE_REWARD = 1
        const val AD_TYPE_INTERSTITIAL = 2
    }
}
