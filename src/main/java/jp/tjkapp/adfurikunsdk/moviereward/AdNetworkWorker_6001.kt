/*
 * Adapts the Unity Ads SDK to the AdNetworkWorker lifecycle. initWorker reads game_id and
 * placement_id from the options, commits consent metadata and initializes the SDK once; preload
 * asks the SDK to load the placement, and play shows it. One lazily built listener turns SDK
 * callbacks into notify calls, keeping only events for this worker's placement.
 * mShowingPlacementId is set by play and cleared when a show finishes or fails, so start, finish
 * and error callbacks count only in that window. preload does nothing until initWorker has stored
 * a placement.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import com.unity3d.ads.IUnityAdsListener
import com.unity3d.ads.UnityAds
import com.unity3d.ads.metadata.MediationMetaData

class AdNetworkWorker_6001: AdNetworkWorker() {

    /**
     * Set by initWorker once game_id is present; every listener callback compares against it.
     */
    internal var mPlacementId: String? = null
    /**
     * Marks the show in progress; null outside the span from play to finish or show error.
     */
    internal var mShowingPlacementId: String? = null
    private var unityAdsListener: IUnityAdsListener? = null

    override fun initWorker() {
        LogUtil.debug("adfurikun", "${getLogPrefix()}: init")

        // Without an activity init stops silently, leaving mPlacementId null so preload does
        // nothing.
        val activity = getActivity() ?: return
        val game_id = getOptions()?.getString("game_id")
        if (game_id == null) {
            LogUtil.debug_e("adfurikun", "${getLogPrefix()}: init is failed. game_id is empty")
            return
        }

        mPlacementId = getOptions()?.getString("placement_id")
        if (mPlacementId.isNullOrBlank()) {
            LogUtil.debug_e("adfurikun", "${getLogPrefix()}: init is failed. placement_id is empty")
            return
        }

        // Consent metadata is committed before initialize so the SDK has it when it starts.
        val metaData = MediationMetaData(activity)
        metaData.set("gdpr.consent", AdfurikunMovieOptions.hasUserConsent)
        metaData.commit()

        // The SDK is shared process-wide, so only the first worker to get here initializes it,
        // with its own game_id.
        if (!UnityAds.isInitialized()) {
            UnityAds.initialize(activity, game_id, mIsTestMode)
        }
        // The global test flag forces debug mode on; otherwise this worker's test mode decides.
        UnityAds.setDebugMode(if (AdfurikunSdk.isAdNetworkTestMode()) true else mIsTestMode)
    }

    override fun preload() {
        super.preload()
        val placementId = mPlacementId ?: return
        // Loads only when no ad is ready yet; success arrives later through onUnityAdsReady.
        if (!UnityAds.isReady(placementId)) {
            UnityAds.setListener(getUnityAdsListener())
            UnityAds.load(placementId)
        }
    }

    override fun isPrepared(): Boolean {
        // Ready needs a placement, an ad available for it and no ad of this worker currently
        // playing.
        val ret = !mPlacementId.isNullOrEmpty()
                && UnityAds.isReady(mPlacementId)
                && !isPlaying()
        LogUtil.debug("adfurikun", "${getLogPrefix()}: try isPrepared: $ret")
        return ret
    }

    override fun play() {
        super.play()
        if (mPlacementId == "") {
            LogUtil.debug("adfurikun", "${getLogPrefix()} : play error:placement_id is null")
            notifyFailedPlaying()
            return
        }
        val activity = getActivity() ?: return
        // Recorded before show so the listener can match the callbacks of this show.
        mShowingPlacementId = mPlacementId

        // The SDK keeps a single listener and destroy sets it to null, so it is set again before
        // each show.
        @Suppress("DEPRECATION")
        UnityAds.setListener(getUnityAdsListener())
        @Suppress("DEPRECATION")
        UnityAds.show(activity, mPlacementId)
    }

    // The listener is created once and reused for loading and showing
    private fun getUnityAdsListener() : IUnityAdsListener {
        if (unityAdsListener == null) {
            unityAdsListener = object : IUnityAdsListener {
                override fun onUnityAdsReady(placementId: String?) {
                    if (placementId == null) {
                        return
                    }
                    // Readiness of other placements is ignored.
                    if (!mPlacementId.isNullOrBlank() && mPlacementId == placementId) {
                        LogUtil.debug("adfurikun", "${getLogPrefix()}: IUnityAdsListener.onUnityAdsReady placementId:$placementId")
                        notifyPrepareSuccess()
                    }
                }

                override fun onUnityAdsStart(placementId: String?) {
                    if (placementId == null) {
                        return
                    }
                    // Start counts only while this worker is showing the placement.
                    if (!mPlacementId.isNullOrBlank() && mPlacementId == placementId
                            && mShowingPlacementId == placementId) {
                        LogUtil.debug("adfurikun", "${getLogPrefix()}: IShowAdListener.onUnityAdsStart placementId:$placementId")
                        notifyStart()
                    }
                }

                override fun onUnityAdsFinish(placementId: String?, result: UnityAds.FinishState?) {
                    if (placementId == null) {
                        return
                    }
                    if (!mPlacementId.isNullOrBlank() && mPlacementId == placementId
                            && mShowingPlacementId == placementId) {
                        LogUtil.debug("adfurikun", "${getLogPrefix()}: IShowAdListener.onUnityAdsFinish placementId:$placementId , result:${result?.name}")
                        // COMPLETED reports a finish; any other state, such as SKIPPED, reports a
                        // play error with the state's ordinal as code, and a missing state reports
                        // code 0.
                        if (result != null) {
                            when (result) {
                                UnityAds.FinishState.COMPLETED -> notifyFinish()
                                else -> notifyPlayError(result.ordinal, "")
                            }
                        } else {
                            notifyPlayError(0, "")
                        }
                        // Whatever the result, the show ends with close, end of playing and
                        // clearing the showing mark, so later callbacks for the placement are
                        // ignored until the next play.
                        notifyClose()
                        finishPlaying()
                        mShowingPlacementId = null
                    }
                }

                override fun onUnityAdsError(error: UnityAds.UnityAdsError?, message: String?) {
                    if (mPlacementId.isNullOrBlank()) {
                        return
                    }
                    // Only show and video player errors during this worker's own show end it;
                    // other errors are ignored.
                    if (!mShowingPlacementId.isNullOrBlank() && mPlacementId == mShowingPlacementId) {
                        if (error == UnityAds.UnityAdsError.SHOW_ERROR
                                || error == UnityAds.UnityAdsError.VIDEO_PLAYER_ERROR) {
                            LogUtil.debug("adfurikun",
                                    "${getLogPrefix()}: IShowAdListener.onUnityAdsError placementId:$mPlacementId" +
                                            ": readyId:$mShowingPlacementId " +
                                            "errorCode:${error?.ordinal}, message=$message")
                            notifyPlayError(error!!.ordinal, message ?: "")
                            // As after a finish, the show ends with its close and end of playing.
                            notifyClose()
                            finishPlaying()
                            mShowingPlacementId = null
                        }
                    }
                }

            }
        }
        return unityAdsListener!!
    }

    override fun isEnable(): Boolean {
        // Enabled only when the network key check passes for the Unity Ads class.
        return isEnable(getAdNetworkKey(), "com.unity3d.ads.UnityAds")
    }

    override fun isProvideTestMode(): Boolean {
        return true
    }

    override fun destroy() {
        super.destroy()
        // Detaches the listener from the shared SDK.
        @Suppress("DEPRECATION")
        UnityAds.setListener(null)
    }

    override fun getAdNetworkKey(): String {
        return "6001"
    }

    override fun getAdNetworkName(): String {
        return "UnityAds"
    }

    companion object
}
