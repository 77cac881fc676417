/*
 * Wraps an Adfurikun banner as a MoPub BaseAd. The "appid" extra supplies the id, and load builds,
 * wires and loads a 320x50 dp AdfurikunBanner. Two lazily built listeners turn the SDK's callbacks
 * into MoPub events: the load listener starts playback and reports success or NO_FILL, and the
 * video listener forwards impressions and clicks. onInvalidate removes the banner and clears the
 * id and listeners, so the next load starts with fresh listener objects.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.content.Context
import android.view.View
import com.mopub.common.LifecycleListener
import com.mopub.mobileads.AdData
import com.mopub.mobileads.BaseAd
import com.mopub.mobileads.MoPubErrorCode

class AdfurikunMoPubBanner : BaseAd() {
    /**
     * Runtime class's simple name, used only as a prefix in debug log lines.
     */
    private val tag = this::class.java.simpleName

    private var appId: String? = null
    /**
     * Assigned at the end of load and cleared in onInvalidate, so it is null before any load and
     * after invalidation.
     */
    internal var banner: AdfurikunBanner? = null

    /**
     * Built on first use by the getters below and reused across loads until onInvalidate drops
     * them.
     */
    private var adfLoadListener: AdfurikunBannerLoadListener? = null
    private var adfVideoListener: AdfurikunBannerVideoListener? = null

    /**
     * No activity lifecycle events are forwarded to this adapter.
     */
    override fun getLifecycleListener(): LifecycleListener? {
        return null
    }

    /**
     * Returns true only when the extras hold a non-blank "appid"; empty extras, a missing key or a
     * blank value all give false.
     */
    override fun checkAndInitializeSdk(launcherActivity: Activity, adData: AdData): Boolean {
        val extras = adData.extras
        if (extras.isEmpty()) {
            LogUtil.debug("adfurikun", "$tag: checkAndInitializeSdk No extras provided")
            return false
        }

        appId = if (extras.containsKey("appid")) {
            extras["appid"]
        } else null

        // A null id gives false because null == true is false, and a blank id such as "  " gives
        // false as well.
        return appId?.isNotBlank() == true
    }

    /**
     * Parses the id again itself, so a missing or blank id fails the load with
     * ADAPTER_CONFIGURATION_ERROR before any banner is created.
     */
    override fun load(context: Context, adData: AdData) {
        val extras = adData.extras
        if (extras.isEmpty()) {
            LogUtil.debug("adfurikun", "$tag: load No extras provided")
            mLoadListener?.onAdLoadFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR)
            return
        }

        appId = if (extras.containsKey("appid")) {
            extras["appid"]
        } else null

        if (appId?.isNotBlank() != true) {
            LogUtil.debug("adfurikun", "$tag: load No extras provided")
            mLoadListener?.onAdLoadFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR)
            return
        }

        // 320x50 dp banner size, converted to pixels
        val convertDpToPxWidth = Util.convertDpToPx(context, 320)
        val convertDpToPxHeight = Util.convertDpToPx(context, 50)
        // A context that is not an Activity is passed on as a null activity rather than causing a
        // cast failure.
        val adfBanner = AdfurikunBanner(
            context as? Activity,
            appId,
            convertDpToPxWidth,
            convertDpToPxHeight
        )
        LogUtil.debug("adfurikun", "$tag: AdfurikunBanner init")
        adfBanner.setAdfurikunBannerLoadListener(getAdfLoadListener())
        adfBanner.setAdfurikunBannerVideoListener(getAdfVideoListener())
        adfBanner.load()
        banner = adfBanner
    }

    /**
     * Returns an empty string before an id has been parsed and after onInvalidate.
     */
    override fun getAdNetworkId(): String {
        return appId ?: ""
    }

    override fun getAdView(): View? {
        return banner?.getBannerView()
    }

    /**
     * Removes the banner, then clears the id and both cached listeners so the next load builds new
     * ones.
     */
    override fun onInvalidate() {
        banner?.let {
            it.remove()
            banner = null
        }
        appId = null
        adfLoadListener = null
        adfVideoListener = null
    }

    private fun getAdfLoadListener(): AdfurikunBannerLoadListener? {
        if (adfLoadListener == null) {
            adfLoadListener = object : AdfurikunBannerLoadListener {
                override fun onBannerLoadFinish(
                    adInfo: AdfurikunBannerAdInfo?,
                    appId: String?
                ) {
                    LogUtil.debug(
                        "adfurikun",
                        "$tag: AdfurikunBannerLoadListener.onBannerLoadFinish " +
                                "appId=$appId"
                    )

                    // Success needs a non-null adInfo, an existing banner view and a MoPub load
                    // listener; if any check fails, control falls through to NO_FILL. For example,
                    // a finish with a null adInfo never plays and ends as NO_FILL.
                    if (adInfo != null) {
                        banner?.play()
                        val loadListener = mLoadListener

                        // Copying the listener to a local val lets the null check and the
                        // onAdLoaded call use the same reference.
                        if (null != banner?.getBannerView() && null != loadListener) {
                            loadListener.onAdLoaded()
                            return
                        }
                    }

                    mLoadListener?.onAdLoadFailed(MoPubErrorCode.NO_FILL)
                }

                override fun onBannerLoadError(error: AdfurikunMovieError?, appId: String?) {
                    LogUtil.debug(
                        "adfurikun",
                        "$tag: AdfurikunBannerLoadListener.onBannerLoadError " +
                                "appId=$appId, errorCode=${error?.errorCode}"
                    )
                    // Every Adfurikun load error maps to NO_FILL; the error code is only logged.
                    mLoadListener?.onAdLoadFailed(MoPubErrorCode.NO_FILL)
                }
            }
        }
        return adfLoadListener
    }

    private fun getAdfVideoListener(): AdfurikunBannerVideoListener? {
        if (adfVideoListener == null) {
            adfVideoListener = object : AdfurikunBannerVideoListener {
                override fun onBannerViewPlayStart(appId: String?) {
                    LogUtil.debug(
                        "adfurikun",
                        "$tag: AdfurikunBannerVideoListener.onBannerViewPlayStart " +
                                "appId=$appId"
                    )
                    // The start of playback is what gets counted as a MoPub impression.
                    mInteractionListener?.onAdImpression()
                }

                // Playback finish and failure are only logged and are not forwarded to MoPub.
                override fun onBannerViewPlayFinish(appId: String?, isVideoAd: Boolean) {
                    LogUtil.debug(
                        "adfurikun",
                        "$tag: AdfurikunBannerVideoListener.onBannerViewPlayFinish " +
                                "appId=$appId"
                    )
                }

                override fun onBannerViewPlayFail(
                    appId: String?,
                    error: AdfurikunMovieError?
                ) {
                    LogUtil.debug(
                        "adfurikun",
                        "$tag: AdfurikunBannerVideoListener.onBannerViewPlayFail " +
                                "appId=$appId, errorCode=${error?.errorCode}"
                    )
                }

                override fun onBannerViewClicked(appId: String?) {
                    LogUtil.debug(
                        "adfurikun",
                        "$tag: AdfurikunBannerVideoListener.onBannerViewClicked " +
                                "appId=$appId"
                    )
                    mInteractionListener?.onAdClicked()
                }
            }
        }
        return adfVideoListener
    }

    companion object
}
