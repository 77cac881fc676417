/*
 * Adapts the Five SDK's native ad to the LightAdWorker lifecycle. initWorker reads app_id and
 * slot_id from the options and initializes the Five singleton once. preload then builds a
 * FiveAdNative on the UI thread and starts an asynchronous load. One shared listener turns the SDK
 * callbacks into notifyLoadSuccess, notifyStart, notifyFinish, notifyClick and notifyLoadFail.
 * initWorker must run before preload, because preload reports a load failure when the SDK is
 * uninitialized or slotId is blank. destroy drops the ad and the listener, so the next preload
 * builds new ones.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.view.View

import com.five_corp.ad.CreativeType
import com.five_corp.ad.FiveAd
import com.five_corp.ad.FiveAdConfig
import com.five_corp.ad.FiveAdFormat
import com.five_corp.ad.FiveAdInterface
import com.five_corp.ad.FiveAdListener
import com.five_corp.ad.FiveAdNative
import com.five_corp.ad.FiveAdState

import java.util.EnumSet

class LightAdWorker_6018: LightAdWorker() {

    companion object {
    }

    internal var slotId: String? = null
    /**
     * Typed as Any, so its state is read by reflection. It holds the FiveAdNative assigned in
     * preload's UI-thread block and is null before the first preload and after destroy.
     */
    internal var fiveAd: Any? = null
    private var fiveAdListener: FiveAdListener? = null

    // Reads the ad's state reflectively; anything unreadable counts as not loaded
    private val fiveAdState: FiveAdState
        get() {
            // The elvis applies to the whole try expression, so a null from the safe-call chain
            // and a caught exception both end as NOT_LOADED.
            return try {
                val method = fiveAd?.javaClass?.getMethod("getState")
                method?.invoke(fiveAd) as? FiveAdState
            } catch (e: Exception) {
                null
            } ?: FiveAdState.NOT_LOADED
        }

    override fun changeAdSize(width: Int, height: Int) {
        // do nothing
    }

    override fun getAdNetworkKey(): String {
        return "6018"
    }

    override fun getAdNetworkName(): String {
        return "Five Custom"
    }

    /**
     * No view is returned; loaded ads reach callers through the ad info objects built in
     * onFiveAdLoad.
     */
    override fun getAdView(): View? {
        return null
    }
    override fun initWorker() {
        LogUtil.debug("adfurikun", "${getLogPrefix()}: init")
        val activity = getActivity()
        if (activity != null) {
            val appId = getOptions()?.getString("app_id")
            // A missing app_id or slot_id is only logged, with no load-failure notice, while
            // package_name is still set whenever an activity exists.
            if (appId != null) {
                slotId = getOptions()?.getString("slot_id")

                if (!slotId.isNullOrBlank()) {
                    // When the SDK is already initialized, this block is skipped, so the formats
                    // and test flag from the first initialization stay in force and the SDK
                    // version is not set here.
                    if (!FiveAd.isInitialized()) {
                        // FIVE Adの初期化
                        val config = FiveAdConfig(appId)
                        val formats = EnumSet.of(
                            FiveAdFormat.VIDEO_REWARD,  // リワード動画
                            FiveAdFormat.W320_H180,     // 画像
                            FiveAdFormat.CUSTOM_LAYOUT  // ネイティブ
                        )
                        config.formats = formats
                        // Test mode is on if either the SDK-wide flag or this worker's own flag is
                        // true.
                        config.isTest = AdfurikunSdk.isAdNetworkTestMode() || mIsTestMode
                        FiveAd.initialize(activity, config)
                        val fiveAd = FiveAd.getSingleton()
                        setSdkVersion(fiveAd.getVersion().toString())
                        LogUtil.debug("adfurikun", "${getLogPrefix()}: >>>>>> sdk_version:${getSdkVersion()}")
                    }
                } else {
                    LogUtil.debug_e("adfurikun", "${getLogPrefix()}: init is failed. slot_id is empty")
                }
            } else {
                LogUtil.debug_e("adfurikun", "${getLogPrefix()}: init is failed. app_id is empty")
            }
            setPackageName(getOptions()?.getString("package_name"))
        }
    }

    override fun play() {
        // do nothing
    }

    override fun pause() {
        // The viewable checker is stopped before the base pause and restarted after the base
        // resume, mirroring each other.
        stopViewableChecker()
        super.pause()
    }

    override fun resume() {
        super.resume()
        startViewableChecker()
    }

    override fun preload() {
        val activity = getActivity()
        if (activity != null) {
            if (FiveAd.isInitialized() && !slotId.isNullOrBlank()) {

                // The guard keeps repeated preload calls from replacing an ad that is in flight or
                // ready. For example, state LOADING returns at once without any notice.
                if (fiveAdState == FiveAdState.LOADING || fiveAdState == FiveAdState.LOADED) {
                    // already loading or loaded
                    return
                }

                // runOnUiThread runs the block at once only when already on the UI thread, and
                // only then can this catch see exceptions thrown inside it. Otherwise the block
                // runs later, outside this try.
                try {
                    activity.runOnUiThread {
                        val nativeAd = FiveAdNative(activity, slotId)
                        nativeAd.setListener(getFiveAdListener())
                        // fiveAd is assigned before loadAdAsync, so fiveAdState and the FiveParts
                        // built in onFiveAdLoad refer to this new ad.
                        fiveAd = nativeAd
                        nativeAd.loadAdAsync()
                    }
                } catch (e: Exception) {
                    val error = AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_LOAD_FAILURE)
                    notifyLoadFail(error)
                }
            } else {
                // An uninitialized SDK or a blank slotId is reported as a load failure, whereas a
                // null activity produces no notice at all.
                val error = AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_LOAD_FAILURE)
                notifyLoadFail(error)
            }
        }
    }

    override fun isPrepared(): Boolean {
        // Only LOADED counts as prepared; NOT_LOADED, LOADING, or an unreadable state gives false.
        val isPrepared = (fiveAdState == FiveAdState.LOADED)
        LogUtil.debug("adfurikun", "${getLogPrefix()}: try isPrepared: $isPrepared")
        return isPrepared
    }

    override fun isEnable(): Boolean {
        return isEnable(
            adNetworkKey,
            "com.five_corp.ad.FiveAdNative"
        )
    }

    override fun isProvideTestMode(): Boolean {
        // return true if provide test mode, otherwise false
        return true
    }

    override fun destroy() {
        // After this, fiveAdState reads NOT_LOADED and getFiveAdListener builds a fresh listener
        // on the next preload.
        super.destroy()
        fiveAd = null
        fiveAdListener = null
    }

    internal fun getFiveAdListener(): FiveAdListener {
        // The listener is built lazily once and reused by every later preload until destroy clears
        // it.
        if (null == fiveAdListener) {
            fiveAdListener = object : FiveAdListener {
                override fun onFiveAdLoad(adn: FiveAdInterface) {
                    val loadedSlotId = adn.getSlotId()
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: FiveAdListener.onFiveAdLoad slotId:$loadedSlotId")
                    val nativeAdInfo: AdfurikunMovieNativeAdInfo
                    // Native-type workers get native ad info tagged with a media type, and all
                    // others get rectangle info. Both wrap the fiveAd current at callback time.
                    if (isNativeAdType()) {
                        nativeAdInfo = AdfurikunNativeAdInfo(adnName = adNetworkKey,
                                                             adnId = loadedSlotId,
                                                             adnWorker = FiveParts(adnWorker = this@LightAdWorker_6018,
                                                                                   fiveAd = fiveAd))
                        // MOVIE maps to Movie and IMAGE to Image, while any other creative type,
                        // including null, maps to Unknown.
                        if (adn.getCreativeType() == CreativeType.MOVIE) {
                            nativeAdInfo.setMediaTypeStatus(AdNetworkWorkerCommon.MediaType.Movie.name)
                        } else if (adn.getCreativeType() == CreativeType.IMAGE) {
                            nativeAdInfo.setMediaTypeStatus(AdNetworkWorkerCommon.MediaType.Image.name)
                        } else {
                            nativeAdInfo.setMediaTypeStatus(AdNetworkWorkerCommon.MediaType.Unknown.name)
                        }
                    } else {
                        nativeAdInfo = AdfurikunRectangleAdInfo(adnName = adNetworkKey,
                                                                adnId = loadedSlotId,
                                                                adnWorker = FiveParts(adnWorker = this@LightAdWorker_6018,
                                                                                      fiveAd = fiveAd))
                    }
                    notifyLoadSuccess(nativeAdInfo)
                }

                override fun onFiveAdStart(adn: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: FiveAdListener.onFiveAdStart: slotId:${adn.getSlotId()}")
                    // Start and finish notices are suppressed once isNotifyStopped reports true.
                    if (!isNotifyStopped()) {
                        notifyStart()
                    }
                }

                override fun onFiveAdViewThrough(adn: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: FiveAdListener.onFiveAdViewThrough")
                    if (!isNotifyStopped()) {
                        notifyFinish(true)
                    }
                }

                override fun onFiveAdImpressionImage(adn: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: FiveAdListener.onFiveAdImpressionImage")
                    // The checker created here is the one that pause stops and resume restarts.
                    createViewableChecker()
                }

                override fun onFiveAdPause(adn: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: FiveAdListener.onFiveAdPause")
                }

                override fun onFiveAdResume(adn: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: FiveAdListener.onFiveAdResume")
                }

                override fun onFiveAdReplay(adn: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: FiveAdListener.onFiveAdReplay")
                    // A replay only sets the replay flag; no start or finish notice is sent for
                    // it.
                    setReplay(true)
                }

                override fun onFiveAdError(adn: FiveAdInterface, code: FiveAdListener.ErrorCode) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: FiveAdListener.onFiveAdError slotId:${adn.getSlotId()}, errorCode:$code")
                    val error = AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_LOAD_FAILURE)
                    // Every SDK error, whenever it arrives, is reported as a load failure carrying
                    // the SDK's numeric code.
                    notifyLoadFail(error, code.toInt())
                }

                override fun onFiveAdClick(adn: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: FiveAdListener.onFiveAdClick")
                    notifyClick()
                }

                override fun onFiveAdClose(adn: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: FiveAdListener.onFiveAdClose")
                }

                override fun onFiveAdStall(adn: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: FiveAdListener.onFiveAdStall")
                }

                override fun onFiveAdRecover(adn: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: FiveAdListener.onFiveAdRecover")
                }
            }
        }

        // The assertion holds because the branch above assigns the field whenever it was null.
        return fiveAdListener!!
    }
}
