/*
 * Connects one video ad network's SDK to the shared ad worker base class. initWorker builds either
 * an interstitial or a rewarded video object from the api_key and adspot_id options, attaches a
 * listener, and sets a mediation name and user targeting on it. preload asks the SDK to load, and
 * SDK callbacks report load, start, finish, close and play failure back through the base class
 * notifiers. play shows the loaded ad and marks the worker as playing, and destroy releases the
 * SDK object.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import net.nend.android.NendAdRewardItem

open class AdNetworkWorker_6009 : AdNetworkWorker() {

    override fun isProvideTestMode(): Boolean = false

    override fun getAdNetworkKey(): String = "6009"

    override fun getAdNetworkName(): String = "Nend"

    /**
     * Null until initWorker succeeds and again after destroy; preload, play and destroy skip their
     * SDK calls while it is null, and isPrepared reports false.
     */
    private var nendAdVideo: net.nend.android.NendAdVideo? = null

    /**
     * One listener class serves both video kinds, and each initWorker call attaches a new
     * instance. The stopped, shown, click and rewarded callbacks only log and leave the worker
     * state unchanged.
     */
    private inner class NendAdListener : net.nend.android.NendAdRewardedListener, net.nend.android.NendAdVideoListener {


        override fun onFailedToLoad(nendAdVideo: net.nend.android.NendAdVideo, errorCode: Int) {

            LogUtil.detail("adfurikun", "${this@AdNetworkWorker_6009.logPrefix}: NendAdVideoListener onFailedToLoad")
            // The SDK error code is sent with the network key before the base class is told the
            // load failed.
            sendLoadFail(adNetworkKey, errorCode)
            notifyLoadFail()
        }

        override fun onLoaded(nendAdVideo: net.nend.android.NendAdVideo) {

            LogUtil.detail("adfurikun", "${this@AdNetworkWorker_6009.logPrefix}: NendAdVideoListener onLoaded")
            notifyPrepareSuccess()
        }

        override fun onFailedToPlay(nendAdVideo: net.nend.android.NendAdVideo) {

            LogUtil.detail("adfurikun", "${this@AdNetworkWorker_6009.logPrefix}: NendAdVideoListener onFailedToPlay")
            notifyFailedPlaying()
            // Reports the failure first, then ends playback through finishPlaying, the same
            // closing step onClosed uses.
            finishPlaying()
        }

        override fun onStarted(nendAdVideo: net.nend.android.NendAdVideo) {

            LogUtil.detail("adfurikun", "${this@AdNetworkWorker_6009.logPrefix}: NendAdVideoListener onStarted")
            // The flag keeps notifyStart to at most one call while it stays set, even if the SDK
            // reports a start more than once.
            if (!isStartNotified()) {
                notifyStart()
                setStartNotified(true)
            }
        }

        override fun onStopped(nendAdVideo: net.nend.android.NendAdVideo) {

            LogUtil.detail("adfurikun", "${this@AdNetworkWorker_6009.logPrefix}: NendAdVideoListener onStopped")
        }

        override fun onCompleted(nendAdVideo: net.nend.android.NendAdVideo) {

            LogUtil.detail("adfurikun", "${this@AdNetworkWorker_6009.logPrefix}: NendAdVideoListener onCompleted")
            // Completion only notifies finish; playback is ended later, in onClosed.
            notifyFinish()
        }

        override fun onClosed(nendAdVideo: net.nend.android.NendAdVideo) {

            LogUtil.detail("adfurikun", "${this@AdNetworkWorker_6009.logPrefix}: NendAdVideoListener onClosed")
            notifyClose()
            finishPlaying()
        }

        override fun onShown(nendAdVideo: net.nend.android.NendAdVideo) {

            LogUtil.detail("adfurikun", "${this@AdNetworkWorker_6009.logPrefix}: NendAdVideoListener onShown")
        }

        override fun onAdClicked(nendAdVideo: net.nend.android.NendAdVideo) {

            LogUtil.detail("adfurikun", "${this@AdNetworkWorker_6009.logPrefix}: NendAdVideoListener onAdClicked")
        }

        override fun onInformationClicked(nendAdVideo: net.nend.android.NendAdVideo) {

            LogUtil.detail("adfurikun", "${this@AdNetworkWorker_6009.logPrefix}: NendAdVideoListener InformationClicked")
        }

        override fun onRewarded(nendAdVideo: net.nend.android.NendAdVideo, nendAdRewardItem: NendAdRewardItem) {

            LogUtil.detail("adfurikun", "${this@AdNetworkWorker_6009.logPrefix}: NendAdRewardedListener onRewarded")
        }

    }

    override fun isEnable(): Boolean = isEnable(adNetworkKey, "net.nend.android.NendAdVideo")

    override fun initWorker() {

        LogUtil.debug("adfurikun", "${logPrefix}: init")

        // Without an activity, init returns at once and nendAdVideo stays null.
        val activity = getActivity() ?: return

        val apiKey = getOptions()?.getString("api_key")
        val spotId = getOptions()?.getString("adspot_id")
        // Both options must be non-blank; for example, api_key "abc" with adspot_id " " stops here
        // and creates no video.
        if (apiKey.isNullOrBlank() || spotId.isNullOrBlank()) {
            LogUtil.debug("adfurikun", "${logPrefix}: init is failed. api_key or adspot_id is empty")
            return
        }

        if (isInterstitial()) {

            // The spot id is parsed from its string option into an Int for the SDK constructor.
            nendAdVideo = net.nend.android.NendAdInterstitialVideo(activity, spotId.toInt(), apiKey)
            (nendAdVideo as? net.nend.android.NendAdInterstitialVideo)?.setAdListener(NendAdListener())
        } else {

            nendAdVideo = net.nend.android.NendAdRewardedVideo(activity, spotId.toInt(), apiKey)
            (nendAdVideo as? net.nend.android.NendAdRewardedVideo)?.setAdListener(NendAdListener())
        }
        // Applied to whichever video kind was just built, so both kinds carry the same mediation
        // name and user features.
        nendAdVideo?.run {
            setMediationName("adfurikun")
            setUserFeature(createUserFeature())
        }
    }


    override fun preload() {

        // A load already in flight returns early, so loadAd is never requested twice at once.
        if (mIsLoading) {
            LogUtil.detail("adfurikun", "${logPrefix} : preload() already loading. skip")
            return
        }

        nendAdVideo?.let {
            // An ad that is already loaded is kept, and neither super.preload nor loadAd runs.
            if (!it.isLoaded) {
                super.preload()
                it.loadAd()
            }
        }
    }

    override fun isPrepared(): Boolean {
        // Ready only when the SDK reports a loaded ad and this worker is not currently playing.
        var result = (nendAdVideo?.isLoaded == true) && !isPlaying()

        LogUtil.debug("adfurikun", "${logPrefix}: try isPrepared: $result")

        return result
    }

    override fun play() {
        super.play()

        val activity = getActivity() ?: return

        nendAdVideo?.let {
            //ボリューム設定

            when (AdfurikunMovieOptions.soundStatus) {
                AdfurikunSdk.Sound.ENABLE -> (it as? net.nend.android.NendAdInterstitialVideo)?.setMuteStartPlaying(false)
                AdfurikunSdk.Sound.DISABLE -> (it as? net.nend.android.NendAdInterstitialVideo)?.setMuteStartPlaying(true)
                else -> {
                    // nop
                }
            }

            it.showAd(activity)
        }

        // Reached only when an activity was found, after which isPrepared reports false while
        // playing stays set.
        setPlaying(true)
    }

    override fun destroy() {
        super.destroy()

        // The SDK object is released before the field is cleared, so later calls find null and
        // skip.
        nendAdVideo?.releaseAd()
        nendAdVideo = null
    }

    private fun createUserFeature(): net.nend.android.NendAdUserFeature {

        val userFeatureBuilder = net.nend.android.NendAdUserFeature.Builder()

        // 年齢
        val userAge = AdfurikunMovieOptions.commonUserAge
        // An age of zero or below is treated as unknown and not sent.
        if (userAge > 0) {
            userFeatureBuilder.setAge(userAge)
        }

        // 性別
        val gender = AdfurikunMovieOptions.commonUserGender
        // Any gender other than MALE or FEMALE leaves the gender unset.
        if (AdfurikunSdk.Gender.MALE == gender) {
            userFeatureBuilder.setGender(net.nend.android.NendAdUserFeature.Gender.MALE)
        } else if (AdfurikunSdk.Gender.FEMALE == gender) {
            userFeatureBuilder.setGender(net.nend.android.NendAdUserFeature.Gender.FEMALE)
        }

        return userFeatureBuilder.build()
    }

    companion object {

    }
}
