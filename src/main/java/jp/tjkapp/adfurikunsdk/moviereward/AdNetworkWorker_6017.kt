/*
 * Connects the Pangle SDK to the AdNetworkWorker lifecycle. initWorker reads the "appid" and
 * "ad_slot_id" options, initialises TTAdSdk and keeps a TTAdNative. preload builds an AdSlot and
 * asks that TTAdNative for a full-screen or a rewarded video, depending on isInterstitial(). The
 * load listener stores the returned ad; isPrepared reports whether it is held, and play shows it
 * once and drops it. SDK callbacks are turned into the base class notify methods. initWorker must
 * run first, because preload does nothing while adSlotId is blank or ttAdNative is null.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.content.res.Configuration

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.TTRewardVideoAd

/**
 * ワーカー / Pangle
 */
internal class AdNetworkWorker_6017(): AdNetworkWorker() {

    /**
     * Set only by initWorker from the "ad_slot_id" option; preload skips all work while it is null
     * or blank.
     */
    private var adSlotId: String? = null
    /**
     * Assigned only after TTAdSdk.init in initWorker, so it stays null when the activity, appid or
     * ad_slot_id is missing.
     */
    private var ttAdNative: TTAdNative? = null
    /**
     * Holds the rewarded ad from onRewardVideoAdLoad until play shows it and clears it; non-null
     * is exactly what isPrepared means for the reward format.
     */
    internal var rewardVideoAd: TTRewardVideoAd? = null
        private set
    /**
     * Each listener is built lazily on first use by its getter and then reused for every later
     * load or play.
     */
    private var rewardLoadListener: TTAdNative.RewardVideoAdListener? = null
    private var rewardPlayListener: TTRewardVideoAd.RewardAdInteractionListener? = null

    /**
     * Interstitial counterpart of rewardVideoAd, filled by onFullScreenVideoAdLoad and cleared by
     * play.
     */
    internal var fullScreenVideoAd: TTFullScreenVideoAd? = null
        private set
    private var interstitialLoadListener: TTAdNative.FullScreenVideoAdListener? = null
    private var interstitialPlayListener: TTFullScreenVideoAd.FullScreenVideoAdInteractionListener? = null

    companion object {
        /* SDK判定 */
        private val PRESENT_SDK = "com.bytedance.sdk.openadsdk.TTAdSdk"
    }

    /**
     * イニシャライズ
     */
    override fun initWorker() {
        LogUtil.debug("adfurikun", "${getLogPrefix()}: init")
        // Without an activity nothing runs and nothing is logged.
        getActivity()?.let { context ->
            val appId = getOptions()?.getString("appid")
            if (appId != null) {
                adSlotId = getOptions()?.getString("ad_slot_id")
                // Both appid and a non-blank ad_slot_id are required; if either is missing, only a
                // failure is logged and ttAdNative stays null.
                if (!adSlotId.isNullOrBlank()) {
                    // 初期化
                    val config = TTAdConfig.Builder()
                    config.appId(appId)
                    config.appName("Adfullykun")
                    config.useTextureView(true)
                    config.allowShowPageWhenScreenLock(true)

                    // ユーザー年齢配慮をセット (未対応のSDKではGDPR設定も行わない)
                    try {
                        // Worked cases: age 15 gives coppa(1), age 30 gives coppa(0), and age 0 or
                        // below leaves coppa unset. If coppa throws NoSuchMethodError, setGDPR is
                        // skipped as well.
                        AdfurikunMovieOptions.commonUserAge.also { age ->
                            if (age > 0) {
                                config.coppa(if (age <= 19) 1 else 0)
                            }
                        }
                        // ヨーロッパ適用
                        config.setGDPR(if (AdfurikunMovieOptions.hasUserConsent) 1 else 0)
                    } catch (e: NoSuchMethodError) {}
                    // テストモードをセット
                    config.debug(AdfurikunSdk.isAdNetworkTestMode() || mIsTestMode)

                    // Debug mode was set just above whenever either the SDK-wide test mode or this
                    // worker's mIsTestMode is on; the same activity context is used for init and
                    // for createAdNative.
                    TTAdSdk.init(context, config.build())
                    ttAdNative = TTAdSdk.getAdManager().createAdNative(context)
                } else {
                    LogUtil.debug_e("adfurikun", "${getLogPrefix()}: init is failed. ad_slot_id is empty")
                }
            } else {
                LogUtil.debug_e("adfurikun", "${getLogPrefix()}: init is failed. appid is empty")
            }
        }
    }

    /**
     * プリロード
     */
    override fun preload() {
        // super.preload() is called only right before a load request goes out. A blank slot, a
        // missing ttAdNative or a null listener therefore returns without touching base state.
        if (mIsLoading) {
            LogUtil.detail("adfurikun", "${getLogPrefix()} : preload() already loading. skip")
        } else {
            if (adSlotId.isNullOrBlank().not()) {
                ttAdNative?.let { ttAdn ->
                    val orientation = resolveOrientation()
                    // If either dimension is unknown, both are replaced: 0x0 in portrait becomes
                    // 1080x1920, and in landscape 1920x1080.
                    var (width, height) = Util.getDisplaySize(getActivity()).let { pt ->
                        pt.x to pt.y
                    }
                    if (width <= 0 || height <= 0) {
                        // 不明な場合は1080x1920とする
                        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                            width = 1080
                            height = 1920
                        } else {
                            width = 1920
                            height = 1080
                        }
                    }
                    // The slot carries the slot id, the accepted size from above, deep-link
                    // support and the orientation, which is resolved again here.
                    val builder = AdSlot.Builder()
                        .setCodeId(adSlotId)
                        .setImageAcceptedSize(width, height)
                        .setSupportDeepLink(true)
                        .setOrientation(resolveOrientation())
                    val adSlot = builder.build()
                    // The format decides both the SDK load call and which listener receives the
                    // result.
                    if (isInterstitial()) {
                        getInterstitialLoadListener()?.let { listener ->
                            super.preload()
                            ttAdn.loadFullScreenVideoAd(adSlot, listener)
                        }
                    } else {
                        getRewardLoadListener()?.let { listener ->
                            super.preload()
                            ttAdn.loadRewardVideoAd(adSlot, listener)
                        }
                    }
                }
            }
        }
    }

    /**
     * 準備ができているかを検知
     * @return true: 準備できた, false: 準備できていない
     */
    override fun isPrepared(): Boolean {
        // Readiness is nothing more than whether the matching loaded ad object is currently held.
        val prepared = if (isInterstitial()) {
            fullScreenVideoAd != null
        } else {
            rewardVideoAd != null
        }
        LogUtil.debug("adfurikun", "${getLogPrefix()}: try isPrepared: $prepared")
        return prepared
    }

    /**
     * 再生開始
     */
    override fun play() {
        // super.play() runs even when there is no activity or no loaded ad.
        super.play()
        getActivity()?.let { activity ->
            if (isInterstitial()) {
                // The play listener is attached before showing. The reference is cleared right
                // after, so isPrepared returns false until a later preload loads another ad.
                fullScreenVideoAd?.let { ad ->
                    ad.setFullScreenVideoAdInteractionListener(getInterstitialPlayListener())
                    ad.showFullScreenVideoAd(activity)
                    fullScreenVideoAd = null
                }
            } else {
                rewardVideoAd?.let { ad ->
                    ad.setRewardAdInteractionListener(getRewardPlayListener())
                    ad.showRewardVideoAd(activity)
                    rewardVideoAd = null
                }
            }
        }
    }

    /**
     * Every orientation other than portrait, including undefined, maps to landscape, and so does a
     * missing activity or configuration.
     */
    private fun resolveOrientation(): Int {
        return getActivity()?.resources?.configuration?.orientation?.let { orientation ->
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                Configuration.ORIENTATION_PORTRAIT
            } else {
                Configuration.ORIENTATION_LANDSCAPE
            }
        } ?: Configuration.ORIENTATION_LANDSCAPE
    }

    /**
     * リワードの読み込み結果を受け取るリスナーを取得
     */
    private fun getRewardLoadListener(): TTAdNative.RewardVideoAdListener? {
        if (rewardLoadListener == null) {
            rewardLoadListener = object : TTAdNative.RewardVideoAdListener {
                // A load failure is reported with its code and message through sendLoadFail, then
                // notifyLoadFail.
                override fun onError(errorCode: Int, errorMessage: String?) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: RewardVideoAdListener.onError errorCode=$errorCode, errorMessage=$errorMessage")
                    sendLoadFail(adNetworkKey, errorCode, errorMessage)
                    notifyLoadFail()
                }

                override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: RewardVideoAdListener.onRewardVideoAdLoad")
                    // A null ad in the success callback is ignored: nothing is stored, no
                    // notification is sent and isPrepared stays false.
                    ad?.let { ttAd ->
                        rewardVideoAd = ttAd
                        notifyPrepareSuccess()
                    }
                }

                // Caching is only logged; readiness was already signalled at load.
                override fun onRewardVideoCached() {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: RewardVideoAdListener.onRewardVideoCached")
                }
            }
        }
        return rewardLoadListener
    }

    /**
     * リワードの再生結果を受け取るリスナーを取得
     */
    private fun getRewardPlayListener(): TTRewardVideoAd.RewardAdInteractionListener? {
        if (rewardPlayListener == null) {
            rewardPlayListener = object : TTRewardVideoAd.RewardAdInteractionListener {
                // The show event is what the base class receives as playback start.
                override fun onAdShow() {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: RewardAdInteractionListener.onAdShow")
                    notifyStart()
                }

                // Close is notified first, then finishPlaying ends the playback state.
                override fun onAdClose() {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: RewardAdInteractionListener.onAdClose")
                    notifyClose()
                    finishPlaying()
                }

                override fun onAdVideoBarClick() {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: RewardAdInteractionListener.onAdVideoBarClick")
                }

                // Completion maps to notifyFinish; the reward verify callback below is only
                // logged.
                override fun onVideoComplete() {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: RewardAdInteractionListener.onVideoComplete")
                    notifyFinish()
                }

                override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String?) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: RewardAdInteractionListener.onRewardVerify")
                }

                // For the reward format a skip is only logged.
                override fun onSkippedVideo() {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: RewardAdInteractionListener.onSkippedVideo")
                }

                // Video errors are reported with code 0 and an empty message.
                override fun onVideoError() {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: RewardAdInteractionListener.onVideoError")
                    notifyPlayError(0, "")
                }
            }
        }
        return rewardPlayListener
    }

    /**
     * インタースティシャルの読み込み結果を受け取るリスナーを取得
     */
    private fun getInterstitialLoadListener(): TTAdNative.FullScreenVideoAdListener? {
        if (interstitialLoadListener == null) {
            interstitialLoadListener = object : TTAdNative.FullScreenVideoAdListener {
                // Same failure path as the rewarded load listener.
                override fun onError(errorCode: Int, errorMessage: String?) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: FullScreenVideoAdListener.onError errorCode=$errorCode, errorMessage=$errorMessage")
                    sendLoadFail(adNetworkKey, errorCode, errorMessage)
                    notifyLoadFail()
                }

                override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd?) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: FullScreenVideoAdListener.onFullScreenVideoAdLoad")
                    // As in the reward case, a null ad leaves the worker unprepared and nothing is
                    // notified.
                    ad?.let { ttAd ->
                        fullScreenVideoAd = ttAd
                        notifyPrepareSuccess()
                    }
                }

                override fun onFullScreenVideoCached() {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: FullScreenVideoAdListener.onFullScreenVideoCached")
                }
            }
        }
        return interstitialLoadListener
    }

    /**
     * インタースティシャルの再生結果を受け取るリスナーを取得
     */
    private fun getInterstitialPlayListener(): TTFullScreenVideoAd.FullScreenVideoAdInteractionListener? {
        if (interstitialPlayListener == null) {
            interstitialPlayListener = object : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
                override fun onAdShow() {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: FullScreenVideoAdInteractionListener.onAdShow")
                    notifyStart()
                }

                override fun onAdVideoBarClick() {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: FullScreenVideoAdInteractionListener.onAdVideoBarClick")
                }

                // Same close order as the rewarded path: notifyClose, then finishPlaying.
                override fun onAdClose() {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: FullScreenVideoAdInteractionListener.onAdClose")
                    notifyClose()
                    finishPlaying()
                }

                override fun onVideoComplete() {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: FullScreenVideoAdInteractionListener.onVideoComplete")
                    notifyFinish()
                }

                // For full-screen ads, unlike rewarded ones, a skip is reported through
                // notifyFailedPlaying.
                override fun onSkippedVideo() {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: FullScreenVideoAdInteractionListener.onSkippedVideo")
                    notifyFailedPlaying()
                }
            }
        }
        return interstitialPlayListener
    }

    /**
     * Always false for this worker.
     */
    override fun isProvideTestMode(): Boolean {
        return false
    }

    /**
     * Availability depends on this worker's network key and on whether the PRESENT_SDK class can
     * be found.
     */
    override fun isEnable(): Boolean {
        return isEnable(adNetworkKey, PRESENT_SDK)
    }

    /**
     * The same key is passed to sendLoadFail and isEnable.
     */
    override fun getAdNetworkKey(): String {
        return "6017"
    }

    override fun getAdNetworkName(): String {
        // 対象 adn (任意) 広告ネットワークの名前をセットしてください。
        return "Pangle"
    }
}
