package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Handler
import android.os.Looper

/**
 * What the mediators of every format share: the workers named in the app's settings, created by
 * class name (<workerClassPrefix>_<ad network key>), and the lookups of their preloads.
 */
internal abstract class WorkerMediator<W : AdNetworkWorkerCommon>(private val workerClassPrefix: String) :
        MovieMediatorCommon() {
    protected val mainHandler = Handler(Looper.getMainLooper())
    // The activity of the ad that created this mediator: its workers show their ads in it.
    protected val activity = AdfurikunSdk.currentActivity
    /**
     * Ad network keys that have had their first preload, as used by lookupOnPreload.
     */
    private val preloaded = HashSet<String>()

    /**
     * Creates, sets up and initialises a worker for each ad network in the settings that has none
     * yet, and returns them; null once the mediator is destroyed. Call on the main thread.
     */
    protected fun createWorkers(adInfo: AdInfo, setUp: (W) -> Unit = {}): List<W>? {
        // Returning null, not an empty list, tells callers to stop.
        if (getInfo.isGetInfoCanceled()) {
            return null
        }
        // The latest settings decide test mode for the whole library.
        AdfurikunSdk.adNetworkTestMode = adInfo.isTestMode
        val created = ArrayList<W>()
        for (network in adInfo.adNetworks) {
            // A known key keeps its worker, so new settings add only networks not yet served.
            if (workers.any { it.getAdNetworkKey() == network.adNetworkKey }) {
                continue
            }
            val worker = createWorker(network.adNetworkKey) ?: continue
            setUp(worker)
            worker.init(this, activity, network.options, network.isTestMode)
            lookupIfUnlisted(worker, workers)
            workers.add(worker)
            created.add(worker)
        }
        // Load mode 2 has no no-fill check.
        if (workers.isNotEmpty() && loadMode != 2) {
            scheduleNoFillCheck()
        }
        return created
    }

    @Suppress("UNCHECKED_CAST")
    private fun createWorker(adNetworkKey: String): W? {
        return try {
            // For example, prefix AdNetworkWorker and key 6019 load
            // <package>.AdNetworkWorker_6019, which needs a no-argument constructor.
            val worker = Class.forName("${javaClass.`package`?.name}.${workerClassPrefix}_$adNetworkKey")
                    .getDeclaredConstructor().newInstance() as W
            // A disabled worker, a missing class or a failing constructor all yield null, and that
            // network is skipped.
            if (worker.isEnable()) worker else null
        } catch (e: Exception) {
            LogUtil.debug_e("adfurikun", "no $workerClassPrefix for $adNetworkKey: $e")
            null
        }
    }

    /** The first preload belongs to the lookup started when the worker was created. */
    protected fun lookupOnPreload(worker: W) {
        // add returns false from the second preload on, and only then is a lookup started here.
        if (!preloaded.add(worker.getAdNetworkKey())) {
            lookupAdNetwork(worker.getAdNetworkKey(), false)
        }
    }
}
