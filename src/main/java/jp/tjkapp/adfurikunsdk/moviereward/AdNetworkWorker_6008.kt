/*
 * Adapts the Five ad SDK to the AdNetworkWorker base class and serves either an interstitial or a
 * rewarded video, depending on isInterstitial. initWorker reads app_id and slot_id from options
 * and initializes FiveAd only when it is not yet initialized. preload then creates a new ad object
 * for the slot and starts an async load, and play shows the object that matches the current format
 * and applies the sound setting. A single listener passes the SDK's load, error, start,
 * view-through and close callbacks on to the base class notify methods. isNecessaryReload drops
 * both ad objects when the activity changes, so the next preload builds new ones.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity

import com.five_corp.ad.FiveAd
import com.five_corp.ad.FiveAdConfig
import com.five_corp.ad.FiveAdFormat
import com.five_corp.ad.FiveAdInterface
import com.five_corp.ad.FiveAdInterstitial
import com.five_corp.ad.FiveAdListener
import com.five_corp.ad.FiveAdState
import com.five_corp.ad.FiveAdVideoReward

import java.util.EnumSet

/**
 * The worker uses network key 6008 and holds at most one ad object per format. Only the object
 * that matches isInterstitial is loaded, checked or shown.
 */
class AdNetworkWorker_6008 : AdNetworkWorker() {

    /**
     * Set in initWorker. preload does nothing while it is null or blank, so a missing slot_id
     * leaves the worker unable to load.
     */
    private var slotId: String? = null
    private var interstitial: FiveAdInterstitial? = null
    private var videoReward: FiveAdVideoReward? = null

    override fun initWorker() {
        LogUtil.debug("adfurikun", "${logPrefix}: five init")

        // Without an activity no option is read, not even package_name.
        activity?.let { act ->
            val appId = options?.getString("app_id")
            if (appId != null) {
                slotId = options?.getString("slot_id")
                if (!slotId.isNullOrBlank()) {
                    // FiveAd is global, so when it is already initialized the config below is
                    // skipped and this call leaves sdkVersion untouched.
                    if (!FiveAd.isInitialized()) {
                        val config = FiveAdConfig(appId)
                        config.formats = EnumSet.of(FiveAdFormat.VIDEO_REWARD,
                                FiveAdFormat.CUSTOM_LAYOUT)
                        // The SDK-wide test switch overrides the worker's own flag: when it is on,
                        // test ads are requested even if mIsTestMode is false.
                        config.isTest = if (AdfurikunSdk.isAdNetworkTestMode()) true else mIsTestMode

                        FiveAd.initialize(act, config)
                        sdkVersion = FiveAd.getSdkVersion().toString()
                        LogUtil.debug("adfurikun", "${logPrefix}: >>>>>> sdk_version:${getSdkVersionText()}")
                    }
                } else {
                    LogUtil.debug_e("adfurikun", "${logPrefix}: init is failed. slot_id is empty")
                }
            } else {
                LogUtil.debug_e("adfurikun", "${logPrefix}: init is failed. app_id is empty")
            }
            // Read whenever an activity exists, even when app_id or slot_id was missing.
            packageName = options?.getString("package_name")
        }
    }

    override fun preload() {
        // Skips a second request while a load is in flight.
        if (mIsLoading) {
            LogUtil.detail("adfurikun", "$logPrefix : preload() already loading. skip")
            return
        }

        activity?.let { activity ->
            if (FiveAd.isInitialized() && !slotId.isNullOrBlank()) {
                if (isInterstitial) {
                    // An ad that is loaded and not expired is kept and no new request is made.
                    interstitial?.apply {
                        if (state == FiveAdState.LOADED && !isExpired) {
                            return
                        }
                    }

                    // A new object replaces any ad that is not loaded or has expired.
                    // super.preload runs only once that object exists, right before the request
                    // goes out.
                    interstitial = FiveAdInterstitial(activity, slotId)
                    interstitial?.let {
                        super.preload()

                        it.setListener(fiveAdListener)
                        it.loadAdAsync()
                    }
                } else {
                    // Same reuse rule as the interstitial branch, applied to the rewarded video.
                    videoReward?.let {
                        if (it.state == FiveAdState.LOADED && !isExpired) {
                            return
                        }
                    }

                    videoReward = FiveAdVideoReward(activity, slotId)
                    videoReward?.let {
                        super.preload()

                        it.setListener(fiveAdListener)
                        it.loadAdAsync()
                    }
                }
            }
        }
    }

    override fun isPrepared(): Boolean {
        // Only the object for the current format counts: a loaded videoReward still gives false
        // while isInterstitial is true. A null object also gives false.
        val isLoaded = if (isInterstitial) {
            interstitial?.let {
                it.state == FiveAdState.LOADED && !isExpired
            } ?: false
        } else {
            videoReward?.let {
                it.state == FiveAdState.LOADED && !isExpired
            } ?: false
        }
        LogUtil.debug("adfurikun", "${logPrefix}: try isPrepared: ${isLoaded}")
        return isLoaded
    }

    override fun play() {
        // show() is called only on the object for the current format, after the base bookkeeping
        // has run.
        super.play()

        if (isInterstitial) {
            interstitial?.show()
        } else {
            videoReward?.show()
        }

        // Sound is set after show() has been called on the ad.
        applyMuteStatus()

        isPlaying = true
    }

    // Created on first use and shared by the interstitial and video reward ads
    private val fiveAdListener by lazy {
        object : FiveAdListener {
            override fun onFiveAdLoad(p0: FiveAdInterface) {
                LogUtil.debug("adfurikun", "${logPrefix}: FiveAdListener.onFiveAdLoad slotId:${p0.slotId}")

                notifyPrepareSuccess()
            }

            override fun onFiveAdError(p0: FiveAdInterface, p1: FiveAdListener.ErrorCode) {
                LogUtil.debug("adfurikun", "${logPrefix}:FiveAdListener.onFiveAdError slotId:${p0.slotId}, errorCode:${p1.name}")

                // A player error happens during playback, so it is reported as failed playback.
                // Any other code is sent as a load failure under its name and then reported as a
                // play error with code 0.
                if (FiveAdListener.ErrorCode.PLAYER_ERROR == p1) {
                    notifyFailedPlaying()
                } else {
                    sendLoadFail(adNetworkKey, 0, p1.name)
                    notifyPlayError(0, "")
                }
            }

            override fun onFiveAdStart(p0: FiveAdInterface) {
                LogUtil.debug("adfurikun", "${logPrefix}: FiveAdListener.onFiveAdStart: slotId:${p0.slotId}")

                // Once finish has been notified, a later start, as after a replay, sends no second
                // start notice.
                if (!isFinishNotified) {
                    notifyStart()
                }
            }

            override fun onFiveAdPause(p0: FiveAdInterface) {
                LogUtil.debug("adfurikun", "${logPrefix}: FiveAdListener.onFiveAdPause")
            }

            override fun onFiveAdResume(p0: FiveAdInterface) {
                LogUtil.debug("adfurikun", "${logPrefix}: FiveAdListener.onFiveAdResume")
            }

            override fun onFiveAdClose(p0: FiveAdInterface) {
                LogUtil.debug("adfurikun", "${logPrefix}: FiveAdListener.onFiveAdClose")

                // In load mode 1 the next ad is requested as soon as this one closes, before the
                // close is reported.
                mediatorCommon?.let {
                    if (it.loadMode == 1) {
                        preload()
                    }
                }

                notifyClose()
                finishPlaying()
            }

            override fun onFiveAdReplay(p0: FiveAdInterface) {
                LogUtil.debug("adfurikun", "${logPrefix}: FiveAdListener.onFiveAdReplay")
                // Only records the replay; the start and completion guards on isFinishNotified keep a
                // replay from being counted again.
                isReplay = true
            }

            override fun onFiveAdImpressionImage(p0: FiveAdInterface) {
                LogUtil.debug("adfurikun", "${logPrefix}: FiveAdListener.onFiveAdImpressionImage")
            }

            override fun onFiveAdStall(p0: FiveAdInterface) {
                LogUtil.debug("adfurikun", "${logPrefix}: FiveAdListener.onFiveAdStall")
            }

            override fun onFiveAdRecover(p0: FiveAdInterface) {
                LogUtil.debug("adfurikun", "${logPrefix}: FiveAdListener.onFiveAdRecover")
            }

            override fun onFiveAdViewThrough(p0: FiveAdInterface) {
                LogUtil.debug("adfurikun", "${logPrefix}: FiveAdListener.onFiveAdViewThrough")

                // A view-through that arrives after finish has already been notified is ignored.
                if (!isFinishNotified) {
                    notifyFinish()
                }
            }

            override fun onFiveAdClick(p0: FiveAdInterface) {
                LogUtil.debug("adfurikun", "${logPrefix}: FiveAdListener.onFiveAdClick")
            }
        }
    }

    /**
     * Given a non-null activity that differs from the current one, both ad objects are cleared and
     * false is returned, so the next preload builds ads for the new activity. Listeners are
     * detached first so the old objects send no callbacks. The same or a null activity returns
     * true.
     */
    override fun isNecessaryReload(activity: Activity?): Boolean {
        activity?.apply {
            if (activity != this@AdNetworkWorker_6008.activity) {
                interstitial?.setListener(null)
                videoReward?.setListener(null)

                interstitial = null
                videoReward = null

                this@AdNetworkWorker_6008.activity = this@apply

                return false
            }
        }
        return true
    }

    override fun getAdNetworkKey(): String {
        return "6008"
    }

    override fun getAdNetworkName(): String {
        return "Five"
    }

    override fun isEnable(): Boolean {
        // Passes the Five SDK entry class name, together with the network key, to the base
        // availability check.
        return isEnable(adNetworkKey, "com.five_corp.ad.FiveAd")
    }

    override fun isProvideTestMode(): Boolean {
        return true
    }

    private fun applyMuteStatus() {
        // Does nothing without an activity or when the current format's object is null.
        if (activity != null) {
            if (isInterstitial) {
                interstitial?.let {
                    setMuteStatus(it)
                }
            } else {
                videoReward?.let {
                    setMuteStatus(it)
                }
            }
        }
    }

    fun setMuteStatus(item: FiveAdInterface) {
        // Any sound status other than ENABLE or DISABLE leaves the ad's sound as the SDK set it.
        when (AdfurikunMovieOptions.soundStatus) {
            AdfurikunSdk.Sound.ENABLE -> item.enableSound(true)
            AdfurikunSdk.Sound.DISABLE -> item.enableSound(false)
            else -> { }
        }
    }

    companion object

}
