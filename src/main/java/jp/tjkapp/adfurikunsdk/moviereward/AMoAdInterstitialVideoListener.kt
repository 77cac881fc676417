/*
 * Each AMoAd callback is logged and then forwarded to a notify method of its worker, which passes
 * it on to the mediator. Close and failure both end the play through finishPlaying().
 */
package jp.tjkapp.adfurikunsdk.moviereward

import com.amoad.AMoAdInterstitialVideo

/**
 * Hears AMoAd's interstitial video for its worker (AdNetworkWorker_6010) and reports each event
 * through the worker's notifications. Completion is reported once per play.
 */
internal class AMoAdInterstitialVideoListener(private val worker: AdNetworkWorker_6010) : AMoAdInterstitialVideo.Listener {
    override fun onStartLoad(amoadInterstitialVideo: AMoAdInterstitialVideo) {
        LogUtil.debug("adfurikun", "${worker.logPrefix}: AMoAdInterstitialVideo.Listener.onStartLoad")
    }

    override fun onLoad(amoadInterstitialVideo: AMoAdInterstitialVideo, result: AMoAdInterstitialVideo.AdResult) {
        LogUtil.debug("adfurikun", "${worker.logPrefix}: AMoAdInterstitialVideo.Listener.onLoad $result")
        // Any result other than SUCCESS counts as a failed load.
        if (result == AMoAdInterstitialVideo.AdResult.SUCCESS) {
            worker.notifyPrepareSuccess()
        } else {
            // The event server receives code 0 and the result's name. notifyLoadFail then clears
            // the worker's loading flag.
            worker.sendLoadFail(worker.adNetworkKey, 0, result.name)
            worker.notifyLoadFail()
        }
    }

    override fun onStart(amoadInterstitialVideo: AMoAdInterstitialVideo) {
        LogUtil.debug("adfurikun", "${worker.logPrefix}: AMoAdInterstitialVideo.Listener.onStart")
        worker.notifyStart()
    }

    override fun onComplete(amoadInterstitialVideo: AMoAdInterstitialVideo) {
        LogUtil.debug("adfurikun", "${worker.logPrefix}: AMoAdInterstitialVideo.Listener.onComplete")
        // notifyFinish sets finishNotified, so a second completion in the same play is dropped.
        // play() clears the flag for the next play.
        if (!worker.isFinishNotified) {
            worker.notifyFinish()
        }
    }

    override fun onClose(amoadInterstitialVideo: AMoAdInterstitialVideo) {
        LogUtil.debug("adfurikun", "${worker.logPrefix}: AMoAdInterstitialVideo.Listener.onClose")
        // The mediator hears the close before finishPlaying clears the playing flag and the worker
        // may load its next ad.
        worker.notifyClose()
        worker.finishPlaying()
    }

    override fun onClick(amoadInterstitialVideo: AMoAdInterstitialVideo) {
        LogUtil.debug("adfurikun", "${worker.logPrefix}: AMoAdInterstitialVideo.Listener.onClick")
        worker.onClicked()
    }

    // show() found no loaded ad: the play has failed and is over.
    override fun onFailed(amoadInterstitialVideo: AMoAdInterstitialVideo) {
        LogUtil.debug("adfurikun", "${worker.logPrefix}: AMoAdInterstitialVideo.Listener.onFailed")
        worker.notifyFailedPlaying()
        worker.finishPlaying()
    }
}
