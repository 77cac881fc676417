/*
 * Adapts Facebook Audience Network ads to the worker interface under key "6016". It uses a
 * rewarded video ad unless isInterstitial is set, in which case it uses an interstitial.
 * initWorker needs a current activity and a non-empty placement_id, and without them placementId
 * stays null and preload does nothing. Each preload builds a fresh ad whose listener stores it in
 * rewardAd or interAd once it has loaded, and the listener callbacks send the start, finish, close
 * and error notifications. isPrepared and play read only those stored fields, and the mIsLoading
 * flag is shared by both paths.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdSettings
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.facebook.ads.RewardedVideoAd
import com.facebook.ads.S2SRewardedVideoAdListener

internal open class AdNetworkWorker_6016 : AdNetworkWorker() {

    private var placementId : String? = null
    private var rewardAd    : RewardedVideoAd? = null
    private var interAd     : InterstitialAd? = null
    private  lateinit var activity  : Activity


    override fun isEnable(): Boolean {
        return isEnable("6016", "com.facebook.ads.AdSettings")
    }


    override fun initWorker() {
        // With no current activity it returns before reading options, so placementId stays null
        // and neither create method is ever reached.
        activity = AdfurikunSdk.currentActivity ?: return

        // This local shadows the field; the field is assigned only when the value is non-empty.
        val placementId = options.getString("placement_id")
        if (!placementId.isNullOrEmpty()) {
            this.placementId = placementId
            configureVideoSettings()
        } else {
            LogUtil.debug_e("adfurikun", getLogPrefix() + ": initWorker - placement_id is null or empty. can not init.")
        }
    }


    private fun configureVideoSettings() {
        // These are static AdSettings calls, not settings tied to this placement.
        AdSettings.setVideoAutoplay(true)
        AdSettings.setVideoAutoplayOnMobile(true)

        // The test ad type and test device key are registered only when the SDK reports test mode
        // for this app context.
        if (AdSettings.isTestMode(activity.applicationContext)) {
            val type = AdSettings.TestAdType.VIDEO_HD_16_9_46S_APP_INSTALL
            AdSettings.setTestAdType(type)
            AdSettings.addTestDevice(TestModeInfo.testDeviceKey)
        }
    }


    override fun preload() {
        placementId?.let {
            if (!isInterstitial){
                val rewardAd = createRewardedAd(it)
                // Each preload builds a new ad object with its own listener, but it is stored only
                // once its onAdLoaded fires. The mIsLoading flag stops a second load from starting
                // before the first one reports back.
                if (rewardAd != null && !rewardAd.isAdLoaded && !mIsLoading) {
                    mIsLoading = true
                    rewardAd.loadAd()
                }
            } else {
                val interAd = createInterstitialAd(it)
                // This is the same guard as the rewarded path, applied to an interstitial ad.
                if (interAd != null && !interAd.isAdLoaded && !mIsLoading) {
                    mIsLoading = true
                    interAd.loadAd()
                }
            }
        }
    }


    /**
     * Returns an unloaded ad with its listener attached; the listener writes into the class
     * fields, so the ad becomes current only after its own load succeeds.
     */
    private fun createRewardedAd(placementId: String): RewardedVideoAd {
        val rewardedAd = RewardedVideoAd(activity.applicationContext, placementId)
        val listener = object : S2SRewardedVideoAdListener() {
            override fun onRewardedVideoCompleted() {
                // The isFinishNotified guard reports completion once per playback; play clears it
                // again.
                if (!isFinishNotified) {
                    LogUtil.debug("adfurikun", getLogPrefix() + " : Listener.onRewardedVideoCompleted")

                    setPlaying(false)
                    notifyFinish()
                    isFinishNotified = true
                }
            }


            override fun onLoggingImpression(ad: Ad?) {
                // A start is reported only while no finish has been reported, so an impression
                // logged after completion is ignored.
                if (!isFinishNotified) {
                    LogUtil.debug("adfurikun", getLogPrefix() + " : Listener.onLoggingImpression")

                    notifyStart()
                }
            }


            override fun onRewardedVideoClosed() {
                LogUtil.debug("adfurikun", getLogPrefix() + " : Listener.onRewardedVideoClosed")
                // Close is reported whether or not onRewardedVideoCompleted fired before it.
                notifyClose()
                finishPlaying()
            }


            override fun onError(ad: Ad?, err: AdError?) {
                // A load error clears mIsLoading so the next preload can retry. Only errors that
                // come while playing are passed on as playback errors.
                mIsLoading = false
                if (isPlaying()) {
                    // A null error is reported as code 0 with an empty message.
                    val codeInt = err?.errorCode ?: 0
                    val codeMsg = err?.errorMessage ?: ""
                    LogUtil.debug("adfurikun", getLogPrefix() + " : Listener.onError $codeInt $codeMsg")

                    notifyPlayError(codeInt, codeMsg)
                    finishPlaying()
                }
            }


            override fun onAdLoaded(ad: Ad?) {
                mIsLoading = false
                // A null ad only clears mIsLoading: nothing is stored and neither success nor
                // failure is notified.
                ad?.let {
                    // This compares against the placementId parameter captured by this listener;
                    // for example, a loaded ad whose id differs from it triggers notifyLoadFail
                    // and is not stored.
                    if (it.placementId == placementId) {
                        // An ad loaded before is released when a new one replaces it.
                        rewardAd?.takeIf { old -> old != it }?.destroy()
                        rewardAd = it as RewardedVideoAd
                        notifyPrepareSuccess()
                    } else {
                        LogUtil.debug_e("adfurikun", getLogPrefix() + " : Listener.onAdLoaded placementId unmatched")
                        notifyLoadFail()
                    }
                }
                LogUtil.debug("adfurikun", getLogPrefix() + " : Listener.onAdLoaded placementId=" + placementId)
            }


            override fun onAdClicked(ad: Ad?) {
                LogUtil.debug("adfurikun", getLogPrefix() + " : Listener.onAdClicked placementId=" + placementId)
            }


            // Server-to-server reward results are only logged; no notification is sent.
            override fun onRewardServerSuccess() {
                LogUtil.debug("adfurikun", getLogPrefix() + " : [Server to Server] Listener.onRewardServerSuccess placementId=" + placementId)
            }


            override fun onRewardServerFailed() {
                LogUtil.debug("adfurikun", getLogPrefix() + " : [Server to Server] Listener.onRewardServerFailed placementId=" + placementId)
            }
        }

        rewardedAd.setAdListener(listener)
        return rewardedAd
    }


    /**
     * Mirrors createRewardedAd, but the finish is reported when the ad is dismissed, because there
     * is no completion callback.
     */
    private fun createInterstitialAd(placementId: String): InterstitialAd {
        val interstitialAd = InterstitialAd(activity.applicationContext, placementId)
        val listener = object : InterstitialAdListener {
            override fun onInterstitialDisplayed(ad: Ad?) {
                LogUtil.debug("adfurikun", getLogPrefix() + " : Listener.onInterstitialDisplayed")
            }


            override fun onAdClicked(ad: Ad?) {
                LogUtil.debug("adfurikun", getLogPrefix() + " : Listener.onAdClicked placementId=" + placementId)
            }


            override fun onInterstitialDismissed(ad: Ad?) {
                LogUtil.debug("adfurikun", getLogPrefix() + " : Listener.onInterstitialDismissed")
                // The finish is reported before the close, and it is not gated by
                // isFinishNotified.
                notifyFinish()
                notifyClose()
                finishPlaying()
            }


            // Same handling as the rewarded onError: mIsLoading is always cleared, and only errors
            // that come during playback are reported.
            override fun onError(ad: Ad?, err: AdError?) {
                mIsLoading = false
                if (isPlaying()) {
                    val codeInt = err?.errorCode ?: 0
                    val codeMsg = err?.errorMessage ?: ""
                    LogUtil.debug("adfurikun", getLogPrefix() + " : Listener.onError $codeInt $codeMsg")

                    notifyPlayError(codeInt, codeMsg)
                    finishPlaying()
                }
            }


            override fun onAdLoaded(ad: Ad?) {
                mIsLoading = false
                ad?.let {
                    if (it.placementId == placementId) {
                        // A different interstitial that was loaded before is destroyed before the
                        // new one replaces it.
                        interAd?.takeIf { old -> old != it }?.destroy()
                        interAd = it as InterstitialAd
                        notifyPrepareSuccess()
                    } else {
                        LogUtil.debug_e("adfurikun", getLogPrefix() + " : Listener.onAdLoaded placementId unmatched")
                        notifyLoadFail()
                    }
                }
                LogUtil.debug("adfurikun", getLogPrefix() + " : Listener.onAdLoaded placementId=" + placementId)
            }


            override fun onLoggingImpression(ad: Ad?) {
                // Unlike the rewarded listener, this sets isFinishNotified after the start, so a
                // second impression in the same playback does not report the start again.
                if (!isFinishNotified) {
                    LogUtil.debug("adfurikun", getLogPrefix() + " : Listener.onLoggingImpression")
                    notifyStart()
                    isFinishNotified = true
                }
            }
        }

        interstitialAd.setAdListener(listener)
        return interstitialAd
    }


    override fun isPrepared(): Boolean {
        val isPrepared: Boolean

        if (!isInterstitial) {
            // A loaded ad that the SDK marks invalidated counts as not prepared, so a stale ad is
            // never offered.
            isPrepared = rewardAd != null && rewardAd!!.isAdLoaded && !rewardAd!!.isAdInvalidated && !isPlaying()
        } else {
            isPrepared = interAd != null && interAd!!.isAdLoaded && !interAd!!.isAdInvalidated && !isPlaying()
        }

        LogUtil.debug("adfurikun", getLogPrefix() + ": try isPrepared: " + isPrepared)

        return isPrepared
    }


    override fun play() {
        LogUtil.debug("adfurikun", getLogPrefix() + " : play")
        // Cleared so the callbacks of this playback can report a start or finish again.
        isFinishNotified = false
        if (!isInterstitial) {
            rewardAd?.show()
        } else {
            interAd?.show()
        }
        setPlaying(true)
    }


    override fun destroy() {
        // Releases whichever ads are stored; placementId is kept, so a later preload can build new
        // ones.
        rewardAd?.let {
            it.destroy()
            rewardAd = null
        }

        interAd?.let {
            it.destroy()
            interAd = null
        }
    }


    override fun getAdNetworkKey(): String {
        return "6016"
    }


    override fun getAdNetworkName(): String {
        return "Facebook Audience Networks"
    }


    override fun isProvideTestMode(): Boolean {
        // Matches configureVideoSettings, which sets up a test ad type and test device when the
        // SDK is in test mode.
        return true
    }
}
