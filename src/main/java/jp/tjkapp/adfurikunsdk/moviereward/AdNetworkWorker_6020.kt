/*
 * Connects the MoPub SDK to the AdNetworkWorker base class and serves either an interstitial or a
 * rewarded video, chosen by isInterstitial. initWorker reads the ad unit ID from options and
 * starts the MoPub SDK if it is not yet initialized. For interstitials it also builds the
 * MoPubInterstitial and attaches its listener. preload and play then load and show through that
 * object or through the static MoPubRewardedVideos calls, so they do nothing until initWorker has
 * set the ID. The two listeners are built once, cached, and turn MoPub callbacks into the base
 * class's notify methods.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import com.mopub.common.MoPub
import com.mopub.common.MoPubReward
import com.mopub.common.SdkConfiguration
import com.mopub.common.SdkInitializationListener
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubInterstitial
import com.mopub.mobileads.MoPubRewardedVideoListener
import com.mopub.mobileads.MoPubRewardedVideos

/**
 * ad_network_key:6020
 */
class AdNetworkWorker_6020 : AdNetworkWorker() {

    /**
     * ad_network_key
     */
    override fun getAdNetworkKey() = "6020"


    /**
     * network_name
     */
    override fun getAdNetworkName() = "MoPub"


    /**
     * Set in initWorker from the "ad_unit_id" option and stays null when there is no activity. It
     * is the key for every rewarded load, show and readiness call, and the value that rewarded
     * callbacks are matched against.
     */
    internal var adUnitId: String? = null
    /**
     * Created only for interstitial workers with a non-blank ad unit ID; while it is null,
     * interstitial preload and play do nothing and isPrepared reports false.
     */
    private var interstitial: MoPubInterstitial? = null

    /**
     * Built lazily by the getters below and reused, so preload and play register the same listener
     * instance each time.
     */
    private var rewardedVideoListener: MoPubRewardedVideoListener? = null
    private var interstitialAdListener: MoPubInterstitial.InterstitialAdListener? = null

    override fun initWorker() {
        LogUtil.debug("adfurikun", "$logPrefix: init")

        // Without an activity nothing is set up, since both SDK initialization and the
        // MoPubInterstitial constructor take it as their context.
        activity?.also {
            adUnitId = options?.getString("ad_unit_id")

            if (adUnitId.isNullOrBlank()) {
                LogUtil.debug("adfurikun", "$logPrefix: init is failed. ad_unit_id is empty")
            } else {
                // Initialization is skipped when the SDK reports itself already initialized; its
                // completion is only logged, so nothing here waits for it before loading.
                if (!MoPub.isSdkInitialized()) {
                    MoPub.initializeSdk(
                        it,
                        SdkConfiguration.Builder(adUnitId ?: "").build(),
                        object : SdkInitializationListener {
                            override fun onInitializationFinished() {
                                LogUtil.debug(
                                    "adfurikun",
                                    "$logPrefix: SdkInitializationListener.onInitializationFinished"
                                )
                            }
                        })
                }

                // The listener is attached at construction so the results of the later it.load()
                // in preload reach this worker.
                if (isInterstitial) {
                    interstitial = MoPubInterstitial(it, adUnitId ?: "")
                    interstitial?.setInterstitialAdListener(getInterstitialAdListener())
                }

                sdkVersion = "5.13.1"
                LogUtil.debug("adfurikun", "$logPrefix: >>>>>> sdk_version:$sdkVersion")
            }
        }
    }

    override fun isPrepared(): Boolean {
            // An interstitial is ready when the MoPubInterstitial says so. A rewarded video needs
            // both a loaded video and a non-empty set of available rewards for the ID. A null ID,
            // or a null reward set, gives false.
            val isPrepared: Boolean = if (isInterstitial) {
                interstitial?.isReady ?: false
            } else {
                adUnitId?.let {
                    MoPubRewardedVideos.hasRewardedVideo(it) &&
                            MoPubRewardedVideos.getAvailableRewards(it)?.isNotEmpty() ?: false
                } ?: false
            }
            LogUtil.debug("adfurikun", "$logPrefix: try isPrepared: $isPrepared")
            return isPrepared
        }

    /**
     * 広告受信
     */
    override fun preload() {
        // A second preload while a load is in flight returns early instead of starting another.
        if (mIsLoading) {
            LogUtil.detail("adfurikun", "$logPrefix : preload() already loading. skip")
            return
        }

        if (isInterstitial) {
            // Without an interstitial (no ad unit ID) no load starts, so neither does loading.
            interstitial?.let {
                super.preload()
                it.load()
            }
        } else {
            adUnitId?.let {
                // super.preload() runs only once a load can really start. The listener is
                // registered before the load so its success or failure callbacks come back here.
                super.preload()
                MoPubRewardedVideos.setRewardedVideoListener(getRewardedVideoListener())
                MoPubRewardedVideos.loadRewardedVideo(it)
            }
        }
    }

    /**
     * 広告再生
     */
    override fun play() {
        // The base play step runs even when nothing is shown here, for example when there is no
        // interstitial or no ad unit ID.
        super.play()

        if (isInterstitial) {
            interstitial?.show()
        } else {
            adUnitId?.let {
                // Registered again right before showing, so that this worker's listener is the one
                // set on the static API when playback events arrive.
                MoPubRewardedVideos.setRewardedVideoListener(getRewardedVideoListener())
                MoPubRewardedVideos.showRewardedVideo(it)
            }
        }
    }

    private fun getRewardedVideoListener(): MoPubRewardedVideoListener {
        if (rewardedVideoListener == null) {
            rewardedVideoListener = object : MoPubRewardedVideoListener {
                override fun onRewardedVideoLoadSuccess(adUnitId: String) {
                    // Each rewarded callback acts only when the reported ID equals this worker's
                    // non-blank adUnitId; events for other ad units are ignored.
                    if (!this@AdNetworkWorker_6020.adUnitId.isNullOrBlank() && this@AdNetworkWorker_6020.adUnitId == adUnitId) {
                        LogUtil.debug(
                            "adfurikun",
                            "$logPrefix: MoPubRewardedVideoListener.onRewardedVideoLoadSuccess"
                        )
                        notifyPrepareSuccess()
                    }
                }

                override fun onRewardedVideoLoadFailure(
                    adUnitId: String,
                    errorCode: MoPubErrorCode
                ) {
                    if (!this@AdNetworkWorker_6020.adUnitId.isNullOrBlank() && this@AdNetworkWorker_6020.adUnitId == adUnitId) {
                        LogUtil.debug(
                            "adfurikun",
                            "$logPrefix: MoPubRewardedVideoListener.onRewardedVideoLoadFailure"
                        )
                        notifyLoadFail()
                    }
                }

                override fun onRewardedVideoStarted(adUnitId: String) {
                    if (!this@AdNetworkWorker_6020.adUnitId.isNullOrBlank() && this@AdNetworkWorker_6020.adUnitId == adUnitId) {
                        LogUtil.debug(
                            "adfurikun",
                            "$logPrefix: MoPubRewardedVideoListener.onRewardedVideoStarted"
                        )
                        notifyStart()
                    }
                }

                override fun onRewardedVideoCompleted(
                    adUnitIds: Set<String>,
                    reward: MoPubReward
                ) {
                    // Completion reports a set of ad unit IDs, so membership is tested instead of
                    // equality. With {"A", "B"} and adUnitId "B", the event is handled: a
                    // successful reward finishes the play, any other outcome marks playback as
                    // failed.
                    if (!this@AdNetworkWorker_6020.adUnitId.isNullOrBlank() && adUnitIds.contains(
                            this@AdNetworkWorker_6020.adUnitId ?: ""
                        )
                    ) {

                        val isSuccessful = reward.isSuccessful

                        LogUtil.debug(
                            "adfurikun",
                            "$logPrefix: MoPubRewardedVideoListener.onRewardedVideoCompleted isSuccessful=$isSuccessful"
                        )
                        if (isSuccessful) {
                            notifyFinish()
                        } else {
                            notifyFailedPlaying()
                        }
                    }
                }

                override fun onRewardedVideoClosed(adUnitId: String) {
                    if (!this@AdNetworkWorker_6020.adUnitId.isNullOrBlank() && this@AdNetworkWorker_6020.adUnitId == adUnitId) {
                        LogUtil.debug(
                            "adfurikun",
                            "$logPrefix: MoPubRewardedVideoListener.onRewardedVideoClosed"
                        )
                        // The close is reported before finishPlaying(), the same order as in the
                        // interstitial dismissal callback.
                        notifyClose()
                        finishPlaying()
                    }
                }

                override fun onRewardedVideoPlaybackError(
                    adUnitId: String,
                    errorCode: MoPubErrorCode
                ) {
                    if (!this@AdNetworkWorker_6020.adUnitId.isNullOrBlank() && this@AdNetworkWorker_6020.adUnitId == adUnitId) {
                        LogUtil.debug(
                            "adfurikun",
                            "$logPrefix: MoPubRewardedVideoListener.onRewardedVideoPlaybackError"
                        )
                        // A playback error is sent through sendLoadFail with MoPub's integer error
                        // code, then reported as failed playback; the close and finishPlaying
                        // steps are not run here.
                        sendLoadFail(adNetworkKey, errorCode.intCode)
                        notifyFailedPlaying()
                    }
                }

                override fun onRewardedVideoClicked(adUnitId: String) {
                    if (!this@AdNetworkWorker_6020.adUnitId.isNullOrBlank() && this@AdNetworkWorker_6020.adUnitId == adUnitId) {
                        LogUtil.debug(
                            "adfurikun",
                            "$logPrefix: MoPubRewardedVideoListener.onRewardedVideoClicked"
                        )
                    }
                }
            }
        }
        // The non-null assertion holds because the field was assigned just above whenever it was
        // null.
        return rewardedVideoListener!!
    }

    private fun getInterstitialAdListener(): MoPubInterstitial.InterstitialAdListener {
        if (interstitialAdListener == null) {
            interstitialAdListener = object : MoPubInterstitial.InterstitialAdListener {
                override fun onInterstitialLoaded(interstitial: MoPubInterstitial?) {
                    LogUtil.debug("adfurikun", "$logPrefix: InterstitialAdListener.onInterstitialLoaded")
                    notifyPrepareSuccess()
                }

                override fun onInterstitialFailed(
                    interstitial: MoPubInterstitial?,
                    errorCode: MoPubErrorCode?
                ) {
                    LogUtil.debug(
                        "adfurikun",
                        "$logPrefix: InterstitialAdListener.onInterstitialFailed errorCode=${errorCode?.name}"
                    )
                    // A missing error code is reported as 0.
                    sendLoadFail(adNetworkKey, errorCode?.intCode ?: 0)
                    notifyLoadFail()
                }

                override fun onInterstitialShown(interstitial: MoPubInterstitial?) {
                    LogUtil.debug("adfurikun", "$logPrefix: InterstitialAdListener.onInterstitialShown")
                    notifyStart()
                }

                override fun onInterstitialDismissed(interstitial: MoPubInterstitial?) {
                    LogUtil.debug("adfurikun", "$logPrefix: InterstitialAdListener.onInterstitialDismissed")
                    // The interstitial callbacks give no reward result, so dismissal counts as a
                    // finished view and is reported before the close.
                    notifyFinish()
                    notifyClose()
                    finishPlaying()
                }

                override fun onInterstitialClicked(interstitial: MoPubInterstitial?) {
                    // Clicks are only logged and reach no notify method.
                    LogUtil.debug("adfurikun", "$logPrefix: InterstitialAdListener.onInterstitialClicked")
                }
            }
        }
        return interstitialAdListener!!
    }

    /**
     * SDKを使えるかどうかの判定
     *
     * @return true: 使用可　false: 使用不可
     */
    override fun isEnable(): Boolean = isEnable(adNetworkKey, "com.mopub.common.MoPub")

    /**
     * This network offers no test mode, whatever the configuration.
     */
    override fun isProvideTestMode(): Boolean = false

    companion object
}
