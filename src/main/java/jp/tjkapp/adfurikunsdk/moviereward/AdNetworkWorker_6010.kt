/*
 * Wraps the AMoAd interstitial video SDK as the ad network worker with key "6010". initWorker
 * reads sid and tag from options and gets a shared video instance for the app context. It sets
 * that instance's cancellable flag and attaches one reused listener. preload, isPrepared, play and
 * destroy all act on that instance, so until initWorker has created it they do nothing and
 * isPrepared is false.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.content.Context
import com.amoad.AMoAdInterstitialVideo

internal open class AdNetworkWorker_6010 : AdNetworkWorker() {

    private var sid : String? = null
    private var tag : String? = null
    private var interstitialVideo : AMoAdInterstitialVideo? = null
    private var listener : AMoAdInterstitialVideo.Listener? = null
    private var context : Context? = null


    override fun isEnable(): Boolean {
        return isEnable("6010", "com.amoad.AMoAdInterstitialVideo")
    }


    override fun initWorker() {
        context = AdfurikunSdk.getAppContext()
        LogUtil.debug("adfurikun", getLogPrefix() + " init")

        sid = options.getString("sid")
        tag = options.getString("tag")

        // No instance is created when sid is null or blank or there is no app context, so
        // interstitialVideo stays null.
        if (!sid.isNullOrBlank() && context != null) {
            interstitialVideo = AMoAdInterstitialVideo.sharedInstance(context, sid!!, tag)
            if (interstitialVideo != null) {
                // Passes isInterstitial, so only interstitial placements are marked cancellable
                // and reward placements are not.
                interstitialVideo!!.setCancellable(isInterstitial)
                interstitialVideo!!.setListener(getListener())
            } else {
                LogUtil.debug("adfurikun", getLogPrefix() + " : init is failed. sid : " + sid + " tag : " + tag)
            }
        }
    }


    override fun preload() {
        Util.runOnUiThread(Runnable {
            // The load is skipped while a loaded ad is still waiting, so repeated preload calls do
            // not reload it.
            if (interstitialVideo != null && !interstitialVideo!!.isLoaded) {
                interstitialVideo!!.load(AdfurikunSdk.getAppContext())
            }
        })
    }


    override fun isPrepared(): Boolean {
        // A null instance gives false, because null == true is false; an ad being shown also
        // counts as not prepared.
        val isPrepared = interstitialVideo?.isLoaded == true && !isPlaying()
        LogUtil.debug("adfurikun", getLogPrefix() + ": try isPrepared: " + isPrepared)

        return isPrepared
    }


    override fun play() {
        LogUtil.debug("adfurikun", getLogPrefix() + " : play")
        // Reset before each show so this playback starts with no finish reported.
        isFinishNotified = false
        interstitialVideo?.show(context)
        // Marked playing after show, so isPrepared returns false until the playing flag is
        // cleared.
        setPlaying(true)
    }


    override fun destroy() {
        super.destroy()

        interstitialVideo?.dismiss(context)
        interstitialVideo = null
        listener = null
    }


    override fun getAdNetworkKey(): String {
        return "6010"
    }


    override fun getAdNetworkName(): String {
        return "AMoAd"
    }


    override fun isProvideTestMode(): Boolean {
        return false
    }


    // Created once and reused for every load
    private fun getListener(): AMoAdInterstitialVideo.Listener{
        if (listener == null) {
            listener = AMoAdInterstitialVideoListener(this)
        }

        return listener!!
    }
}
