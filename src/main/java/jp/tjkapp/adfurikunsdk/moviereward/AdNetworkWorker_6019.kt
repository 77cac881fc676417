/*
 * Adapts the Google Mobile Ads SDK to the AdNetworkWorker contract and drives either an
 * interstitial or a rewarded ad, depending on isInterstitial. initWorker reads ad_unit_id from
 * options and, for interstitials only, builds the InterstitialAd and attaches its listener.
 * Rewarded ads are instead created in preload, one per load. After preload starts a load, the SDK
 * callbacks report back through notifyPrepareSuccess or sendLoadFail, and play shows the ad with
 * listeners that turn open, reward, close and failure events into the base class notify calls. The
 * prepared flag is shared by preload and isPrepared and caches the last observed loaded state.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

class AdNetworkWorker_6019: AdNetworkWorker() {
    override fun getAdNetworkKey(): String = "6019"
    override fun getAdNetworkName(): String = "AdMob"
    override fun isProvideTestMode(): Boolean = true
    override fun isEnable(): Boolean {
            val className = "com.google.android.gms.ads.rewarded.RewardedAd"
            return isEnable(adNetworkKey, className)
        }

    private var rewardedAd : RewardedAd? = null
    private var interstitialAd : InterstitialAd? = null

    private var rewardLoadListener : RewardedAdLoadCallback? = null
    private var rewardCallback : RewardedAdCallback? = null
    private var interstitialListener : AdListener? = null

    /**
     * Cleared when the rewarded ad opens and set only in onUserEarnedReward, so onRewardedAdClosed
     * can tell an early dismissal from a completed view.
     */
    private var rewardEarned = false
    /**
     * Last known loaded state: preload writes it directly, and the task posted by isPrepared
     * writes it on the main thread.
     */
    private var prepared = false
    private var adUnitId : String? = null

    override fun initWorker() {
        LogUtil.debug("adfurikun", "${getLogPrefix()}: init")
        // Without an activity nothing is set up and adUnitId stays null, so the rewarded branch of
        // preload then does nothing.
        activity?.also {
            adUnitId = options?.getString("ad_unit_id")
            // A null, empty or whitespace id stops setup here, so interstitialAd stays null and
            // preload and play do nothing for interstitials.
            if (adUnitId.isNullOrBlank()) {
                LogUtil.debug("adfurikun", "${getLogPrefix()}: init is failed. ad_unit_id is empty")
                return
            }

            // The rewarded case needs no object here because preload builds a new RewardedAd for
            // each load.
            if (isInterstitial) {
                //init interstitialAd
                interstitialAd= InterstitialAd(it).also { iad ->
                    iad.adUnitId = adUnitId
                    iad.adListener = getInterstitialListener()
                }
            }
        }
    }

    /**
     * isLoaded is read inside a task posted to the main thread, but prepared is returned at once,
     * so the result is the value from an earlier check or preload. For example, the first call
     * after a load completes can still return false, and the next call returns true. If
     * mainThreadHandler is null, the value is never refreshed here.
     */
    override fun isPrepared(): Boolean {
        val mainHandler = AdfurikunSdk.mainThreadHandler
        mainHandler?.post {
            prepared = if (isInterstitial) {
                interstitialAd?.isLoaded ?: false
            } else {
                rewardedAd?.isLoaded ?: false
            }
            LogUtil.debug("adfurikun", "${getLogPrefix()}: try isPrepared: $prepared")
        }
        return prepared
    }

    override fun preload() {
        // A load already tracked by mIsLoading is not restarted.
        if (mIsLoading) {
            LogUtil.detail("adfurikun", "${getLogPrefix()} : preload() already loading. skip")
            return
        }

        if (isInterstitial) {
            interstitialAd?.also {
                prepared = it.isLoaded
                // A request is sent only when the ad is neither loaded nor loading, so repeated
                // preload calls during a request send no second AdRequest.
                if (!prepared && !it.isLoading) {
                    super.preload()
                    //no loading, so call AdRequest
                    interstitialAd?.loadAd(buildAdRequest())
                }
            }
        } else {
            adUnitId?.also { unitId ->
                activity?.also {
                    // A loaded rewarded ad is kept. Otherwise a new instance replaces the field,
                    // even when the earlier one is still loading.
                    prepared = rewardedAd?.isLoaded ?: false
                    if (!prepared) {
                        val ad = RewardedAd(it, unitId)
                        super.preload()
                        ad.loadAd(buildAdRequest(), getRewardLoadListener())
                        rewardedAd = ad
                    }
                }
            }
        }
    }

    /**
     * The ad held at this point is shown without checking prepared. Nothing is shown when the ad
     * object is null or, for rewarded ads, when there is no activity.
     */
    override fun play() {
        super.play()
        if (isInterstitial) {
            interstitialAd?.show()
        } else {
            activity?.also {
                rewardedAd?.show(it, getRewardCallback())
            }
        }
    }

    /**
     * A plain request with no targeting or test-device settings.
     */
    private fun buildAdRequest(): AdRequest {
        return AdRequest.Builder().build()
    }

    /**
     * Built once and reused for every RewardedAd load, so all rewarded loads report through this
     * one callback.
     */
    private fun getRewardLoadListener(): RewardedAdLoadCallback {
        if (rewardLoadListener == null) {
            rewardLoadListener = object : RewardedAdLoadCallback() {
                override fun onRewardedAdLoaded() {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: RewardedAdLoadCallback.onRewardedAdLoaded")
                    notifyPrepareSuccess()
                }

                override fun onRewardedAdFailedToLoad(errorCode: Int) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: RewardedAdLoadCallback.onRewardedAdFailedToLoad")
                    sendLoadFail(adNetworkKey, errorCode)
                }
            }
        }
        return rewardLoadListener!!
    }

    /**
     * Unlike the other listeners, a new callback is built on each call, and it replaces the one
     * stored in rewardCallback.
     */
    private fun getRewardCallback(): RewardedAdCallback {
        rewardCallback = object : RewardedAdCallback() {
            override fun onRewardedAdOpened() {
                LogUtil.debug("adfurikun", "${getLogPrefix()}: RewardedAdCallback.onRewardedAdOpened")
                // Resetting on open keeps a reward from an earlier showing from marking this one
                // as earned.
                rewardEarned = false;
                notifyStart()
            }

            override fun onUserEarnedReward(rewardItem: RewardItem) {
                //このコールバックを参考にしてよいのか？
                LogUtil.debug("adfurikun", "${getLogPrefix()}: RewardedAdCallback.onUserEarnedReward")
                rewardEarned = true;
                // Finish is reported from the reward event rather than the close, so it comes
                // before onRewardedAdClosed.
                notifyFinish()
            }

            override fun onRewardedAdClosed() {
                LogUtil.debug("adfurikun", "${getLogPrefix()}: RewardedAdCallback.onRewardedAdClosed")
                // An early dismissal reports notifyFailedPlaying, then notifyClose, then
                // finishPlaying. A rewarded view runs only the last two.
                if (!rewardEarned) {
                    notifyFailedPlaying()
                }
                notifyClose()
                finishPlaying()
            }

            // A show failure reports failure and ends playback without calling notifyClose.
            override fun onRewardedAdFailedToShow(errorCode: Int) {
                LogUtil.debug("adfurikun", "${getLogPrefix()}: RewardedAdCallback.onRewardedAdFailedToShow errorCode=$errorCode")
                notifyFailedPlaying()
                finishPlaying()
            }
        }
        return rewardCallback!!
    }

    /**
     * Built once and attached in initWorker, so it serves every load and show of the single
     * InterstitialAd.
     */
    private fun getInterstitialListener(): AdListener {
        if (interstitialListener == null) {
            interstitialListener = object : AdListener() {
                override fun onAdLoaded() {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: AdListener.onAdLoaded")
                    notifyPrepareSuccess()
                }

                override fun onAdOpened() {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: AdListener.onAdOpened")
                    notifyStart()
                }

                // Every close runs notifyFinish, then notifyClose, then finishPlaying. Unlike the
                // rewarded case, there is no failure branch.
                override fun onAdClosed() {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: AdListener.onAdClosed")
                    //本来はリワードはここで出すのは違うのだが・・・タイミングがこれ
                    notifyFinish()
                    notifyClose()
                    finishPlaying()
                }

                override fun onAdFailedToLoad(errorCode: Int) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: AdListener.onAdFailedToLoad errorCode=$errorCode")
                    sendLoadFail(adNetworkKey, errorCode)
                    // Interstitial load failures also call notifyLoadFail, which rewarded load
                    // failures do not.
                    notifyLoadFail()
                }

                // Impressions are only logged.
                override fun onAdImpression() {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: AdListener.onAdImpression")
                }

                // Clicks are forwarded through onClicked. The rewarded callback has no click
                // handler.
                override fun onAdClicked() {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: AdListener.onAdClicked")
                    onClicked()
                }
            }
        }
        return interstitialListener!!
    }

    companion object
}
