/*
 * Connects the Five ad SDK's native format to the NativeAdWorker contract under ad network key
 * "6018". initWorker reads app_id and slot_id from the options and initializes the process-wide
 * FiveAd singleton if it is not yet set up. preload then builds a FiveAdNative by reflection,
 * attaches one shared listener and starts an asynchronous load. The listener turns SDK callbacks
 * into the base class's notify calls, wrapping a loaded ad as either movie-native or rectangle
 * info. initWorker must run before preload, and destroy drops both the ad and the listener.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.content.Context
import android.view.View

import com.five_corp.ad.CreativeType
import com.five_corp.ad.FiveAd
import com.five_corp.ad.FiveAdConfig
import com.five_corp.ad.FiveAdFormat
import com.five_corp.ad.FiveAdInterface
import com.five_corp.ad.FiveAdListener
import com.five_corp.ad.FiveAdState

import java.util.EnumSet

open class NativeAdWorker_6018 : NativeAdWorker() {

    /**
     * Set only by initWorker; while it is null or blank, preload returns without loading.
     */
    private var slotId: String? = null
    /**
     * Typed as Any because the native class is reached only by reflection; stays null until a
     * preload succeeds and is cleared by destroy.
     */
    private var fiveAdNative: Any? = null
    /**
     * Cached by getOrCreateListener so every load registers the same listener object.
     */
    private var listener: FiveAdListener? = null

    companion object {
    }

    override fun initWorker() {
        LogUtil.debug("adfurikun", "${getLogPrefix()}: init")
        val activity = getActivity()
        if (activity != null) {
            // Without app_id the SDK is not initialized and slotId stays null, so later preload
            // calls do nothing.
            val appId = getOptions()?.getString("app_id")
            if (appId != null) {
                slotId = getOptions()?.getString("slot_id")
                if (!slotId.isNullOrBlank()) {
                    // The singleton is shared, so if another worker initialized it first, that
                    // worker's config stays in effect and the formats below are not applied.
                    if (!FiveAd.isInitialized()) {
                        // Native専用フォーマットを追加するために独自Config生成
                        val config = FiveAdConfig(appId).apply {
                            formats = EnumSet.of(
                                FiveAdFormat.VIDEO_REWARD,
                                FiveAdFormat.W320_H180,
                                FiveAdFormat.CUSTOM_LAYOUT
                            )
                            // The SDK-wide test switch takes priority; otherwise the worker's own
                            // test flag decides.
                            isTest = if (AdfurikunSdk.isAdNetworkTestMode()) true else mIsTestMode
                        }
                        FiveAd.initialize(activity as Context, config)
                    }
                    // Runs whether or not initialization happened here, reading the version from
                    // the existing singleton.
                    setSdkVersion(FiveAd.getSingleton().version.toString())
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: >>>>>> sdk_version:${getSdkVersion()}")
                } else {
                    LogUtil.debug_e("adfurikun", "${getLogPrefix()}: init is failed. slot_id is empty")
                }
            } else {
                LogUtil.debug_e("adfurikun", "${getLogPrefix()}: init is failed. app_id is empty")
            }
            // Set whenever an activity exists, even when app_id or slot_id was missing.
            setPackageName(getOptions()?.getString("package_name"))
        }
    }

    override fun preload() {
        val act = getActivity() ?: return
        // Guards against preloading before the SDK is initialized, for example when initWorker
        // failed.
        if (!FiveAd.isInitialized()) return
        val sId = slotId
        if (sId.isNullOrBlank()) {
            return
        }

        // Prevents a second load while one is pending or ready. With no ad object yet,
        // currentState yields NOT_LOADED, so the first call gets through.
        if (currentState() == FiveAdState.LOADING || currentState() == FiveAdState.LOADED) {
            return
        }

        // リフレクションで FiveAdNative を生成
        try {
            // If the class or any reflected method is missing, the exception is swallowed below
            // and fiveAdNative keeps its previous value.
            val clazz = Class.forName("com.five_corp.ad.FiveAdNative")
            val constructor = clazz.getConstructor(Context::class.java, String::class.java)
            // The listener is set before loadAdAsync so that load and error callbacks reach it.
            fiveAdNative = constructor.newInstance(act, sId)?.also { nativeAd ->
                // setListener と loadAdAsync もリフレクションで呼ぶ
                clazz.getMethod("setListener", FiveAdListener::class.java)
                    .invoke(nativeAd, getOrCreateListener())
                clazz.getMethod("loadAdAsync")
                    .invoke(nativeAd)
            }
        } catch (e: Exception) {
        }
    }

    // Reads the state of the native ad via reflection; NOT_LOADED if unavailable
    private fun currentState(): FiveAdState {
        // Any reflection failure, or a result that is not a FiveAdState, is mapped to NOT_LOADED.
        return try {
            (fiveAdNative?.javaClass?.getMethod("getState")?.invoke(fiveAdNative) as? FiveAdState)
                ?: FiveAdState.NOT_LOADED
        } catch (e: Exception) {
            FiveAdState.NOT_LOADED
        }
    }

    override fun play() {
    }

    override fun isPrepared(): Boolean {
        // Only LOADED counts as prepared, so an ad that is still LOADING reports false.
        val isPrepared = (currentState() == FiveAdState.LOADED)
        LogUtil.debug("adfurikun", "${getLogPrefix()}: try isPrepared: $isPrepared")
        return isPrepared
    }

    override fun changeAdSize(width: Int, height: Int) {
    }

    // Returns the shared listener. Cannot be null.
    private fun getOrCreateListener(): FiveAdListener {
        // A new listener is created only when none is cached, for example on the first call or
        // after destroy.
        return listener ?: object : FiveAdListener {
            override fun onFiveAdLoad(f: FiveAdInterface) {
                LogUtil.debug("adfurikun", "${getLogPrefix()}: FiveAdListener.onFiveAdLoad slotId:${f.slotId}")
                // The same load result is wrapped as a movie native ad when isNativeAd() is true and as a
                // rectangle ad otherwise.
                if (isNativeAd()) {
                    // FiveParts is handed whatever fiveAdNative holds at the moment the callback
                    // fires.
                    val info = AdfurikunMovieNativeAdInfo(this@NativeAdWorker_6018, getAdNetworkKey(), f.slotId, FiveParts(this@NativeAdWorker_6018, fiveAdNative = fiveAdNative))
                    // Creatives that are neither MOVIE nor IMAGE are reported with the Unknown
                    // media type.
                    if (f.creativeType == CreativeType.MOVIE) {
                        info.setMediaTypeStatus(AdNetworkWorkerCommon.MediaType.Movie.name)
                    } else if (f.creativeType == CreativeType.IMAGE) {
                        info.setMediaTypeStatus(AdNetworkWorkerCommon.MediaType.Image.name)
                    } else {
                        info.setMediaTypeStatus(AdNetworkWorkerCommon.MediaType.Unknown.name)
                    }
                    notifyLoadSuccess(info)
                } else {
                    // rectangle
                    val info = AdfurikunRectangleAdInfo(this@NativeAdWorker_6018, getAdNetworkKey(), f.slotId, FiveParts(this@NativeAdWorker_6018, fiveAdNative = fiveAdNative))
                    notifyLoadSuccess(info)
                }
            }

            override fun onFiveAdStart(f: FiveAdInterface) {
                LogUtil.debug("adfurikun", "${getLogPrefix()}: FiveAdListener.onFiveAdStart: slotId:${f.slotId}")
                // Start and view-through are forwarded only while isNotifyStopped() is false.
                if (!isNotifyStopped()) {
                    notifyMovieStart()
                }
            }

            override fun onFiveAdViewThrough(f: FiveAdInterface) {
                LogUtil.debug("adfurikun", "${getLogPrefix()}: FiveAdListener.onFiveAdViewThrough")
                if (!isNotifyStopped()) {
                    notifyMovieFinish(true)
                }
            }

            // Every SDK error is reported as a load failure, with the error code's string as the
            // message, whatever the ad's phase.
            override fun onFiveAdError(f: FiveAdInterface, errorCode: FiveAdListener.ErrorCode) {
                LogUtil.debug("adfurikun", "${getLogPrefix()}: FiveAdListener.onFiveAdError slotId:${f.slotId}, errorCode:$errorCode")
                sendLoadFail(getAdNetworkKey(), errorMessage = errorCode.toString())
            }

            override fun onFiveAdClick(f: FiveAdInterface) {
                LogUtil.debug("adfurikun", "${getLogPrefix()}: FiveAdListener.onFiveAdClick")
                // Clicks are forwarded unconditionally, unlike start and finish.
                notifyClick()
            }

            override fun onFiveAdClose(f: FiveAdInterface) {
                LogUtil.debug("adfurikun", "${getLogPrefix()}: FiveAdListener.onFiveAdClose")
            }

            override fun onFiveAdImpressionImage(f: FiveAdInterface) {
                LogUtil.debug("adfurikun", "${getLogPrefix()}: FiveAdListener.onFiveAdImpressionImage")
                // A viewability check is started only for image impressions.
                createViewableChecker()
            }

            override fun onFiveAdPause(f: FiveAdInterface) {
                LogUtil.debug("adfurikun", "${getLogPrefix()}: FiveAdListener.onFiveAdPause")
            }

            override fun onFiveAdResume(f: FiveAdInterface) {
                LogUtil.debug("adfurikun", "${getLogPrefix()}: FiveAdListener.onFiveAdResume")
            }

            override fun onFiveAdStall(f: FiveAdInterface) {
                LogUtil.debug("adfurikun", "${getLogPrefix()}: FiveAdListener.onFiveAdStall")
            }

            override fun onFiveAdRecover(f: FiveAdInterface) {
                LogUtil.debug("adfurikun", "${getLogPrefix()}: FiveAdListener.onFiveAdRecover")
            }

            override fun onFiveAdReplay(f: FiveAdInterface) {
                LogUtil.debug("adfurikun", "${getLogPrefix()}: FiveAdListener.onFiveAdReplay")
                // Marks the worker as replaying, so the base class can tell a replay from the
                // first play.
                setReplay(true)
            }
        }.also { listener = it }
    }

    override fun isProvideTestMode(): Boolean {
        // Declares test-mode support, which allows the isTest logic in initWorker to take effect.
        return true
    }

    override fun isEnable(): Boolean {
        // com.five_corp.ad が含まれていればOK
        return isEnable(getAdNetworkKey(), "com.five_corp.ad.FiveAdNative")
    }

    override fun getAdNetworkName(): String {
        return "Five Custom"
    }

    override fun getAdNetworkKey(): String {
        return "6018"
    }

    override fun destroy() {
        // The base cleanup runs first, then the reflected ad and the listener are released so the
        // next preload starts fresh.
        super.destroy()
        fiveAdNative = null // 破棄時にnull化
        listener = null
    }

    override fun getNativeAdView(): View? {
        // No view is supplied by this worker.
        return null
    }
}
