/*
 * Wraps the MoPub native ad SDK as one ad network worker, from loading an ad to building the view
 * the host shows. initWorker reads the ad unit id from the options, starts the MoPub SDK if it is
 * not yet running and creates the MoPubNative loader with a shared network listener. preload
 * registers a static and a video renderer, then requests an ad. onNativeLoad stores the ad and
 * whether it carries video, then reports success. setup and changeAdSize then inflate, render and
 * size the ad inside a white container, so initWorker must run before preload, and a load must
 * succeed before setup yields a view.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.graphics.Color
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.mopub.common.MoPub
import com.mopub.common.SdkConfiguration
import com.mopub.common.SdkInitializationListener
import com.mopub.nativeads.MediaLayout
import com.mopub.nativeads.MediaViewBinder
import com.mopub.nativeads.MoPubNative
import com.mopub.nativeads.MoPubStaticNativeAdRenderer
import com.mopub.nativeads.MoPubVideoNativeAdRenderer
import com.mopub.nativeads.NativeAd
import com.mopub.nativeads.NativeErrorCode
import com.mopub.nativeads.RequestParameters
import com.mopub.nativeads.VideoNativeAd
import com.mopub.nativeads.ViewBinder

internal open class NativeAdWorker_6020: NativeAdWorker() {
    /**
     * Read from the options in initWorker and used both as the SDK configuration key and as the
     * MoPubNative unit id.
     */
    private var adUnitId: String? = null

    /**
     * Set on each successful load; it picks the inflated layout in setup and which main view
     * resizeMainImage sizes, and stays false before the first load.
     */
    private var isVideoAd = false
    /**
     * Container returned by getNativeAdView; setup replaces it on every call.
     */
    private var rootLayout: RelativeLayout? = null
    private var networkListener: MoPubNative.MoPubNativeNetworkListener? = null
    private var eventListener: NativeAd.MoPubNativeEventListener? = null
    private var mopubNative: MoPubNative? = null
    /**
     * Non-null means isPrepared reports true; nothing here clears it after a load.
     */
    private var nativeAd: NativeAd? = null

    override fun initWorker() {
        LogUtil.debug("adfurikun", "${getLogPrefix()}: init")

        getActivity()?.run {
            adUnitId = getOptions()?.getString(KEY_AD_UNIT_ID)

            // A null or blank id leaves mopubNative null, so preload requests nothing and no load
            // callback ever arrives.
            if (!adUnitId.isNullOrBlank()) {

                // The loader below is created without waiting for onInitializationFinished.
                if (!MoPub.isSdkInitialized()) {
                    // The empty fallback only satisfies the type, because the id was already
                    // checked as non-blank.
                    val config = SdkConfiguration.Builder(adUnitId ?: "").build()
                    MoPub.initializeSdk(this, config, object : SdkInitializationListener {
                        override fun onInitializationFinished() {
                            LogUtil.debug("adfurikun", "${getLogPrefix()}: SdkInitializationListener.onInitializationFinished")
                        }
                    })
                }
                setSdkVersion("5.13.1")
                LogUtil.debug("adfurikun", "${getLogPrefix()}: >>>>>> sdk_version:${getSdkVersion()}")

                // getNetworkListener builds the listener on its first call, so the loader is
                // created here.
                getNetworkListener()?.let { listener -> mopubNative = MoPubNative(this, adUnitId ?: "", listener) }
            } else {
                LogUtil.debug_e("adfurikun", "${getLogPrefix()}: init is failed. ${KEY_AD_UNIT_ID} is empty")
            }
        }
    }

    override fun isPrepared(): Boolean {
        // apply returns the Boolean itself and logs it as a side effect.
        return (nativeAd != null).apply {
            LogUtil.debug("adfurikun", "${getLogPrefix()}: try isPrepared: $this")
        }
    }

    override fun preload() {

        // The video binder maps a MediaLayout where the static binder maps a main image; both
        // share the other view ids.
        val movieBuilder = MediaViewBinder.Builder(R.layout.mopub_native_video_layout)
                .mediaLayoutId(R.id.mopub_native_media) // media layout
                .iconImageId(R.id.mopub_native_icon) // アイコン
                .titleId(R.id.mopub_native_title) // タイトル
                .textId(R.id.mopub_native_text) // 説明文
                .privacyInformationIconImageId(R.id.mopub_native_privacy_information_icon) // プライバシーアイコン
                .callToActionId(R.id.mopub_native_call_to_action) // CTA
        val movieRenderer = MoPubVideoNativeAdRenderer(movieBuilder.build())

        val imageBuilder = ViewBinder.Builder(R.layout.mopub_native_image_layout)
                .mainImageId(R.id.mopub_native_main_image) // 画像
                .iconImageId(R.id.mopub_native_icon) // アイコン
                .titleId(R.id.mopub_native_title) // タイトル
                .textId(R.id.mopub_native_text) // 説明文
                .privacyInformationIconImageId(R.id.mopub_native_privacy_information_icon) // プライバシーアイコン
                .callToActionId(R.id.mopub_native_call_to_action) // CTA
        val imageRenderer = MoPubStaticNativeAdRenderer(imageBuilder.build())

        // Registering both renderers lets either a static or a video ad be rendered; if init
        // failed, mopubNative is null and nothing is requested.
        mopubNative?.run {
            registerAdRenderer(imageRenderer)
            registerAdRenderer(movieRenderer)
            makeRequest(RequestParameters.Builder().build())
        }
    }

    override fun setup(width: Int, height: Int) {
        getActivity()?.run activity@{
            // Detaching the previous container keeps repeated setup calls from leaving a stale ad
            // view in the host's hierarchy.
            rootLayout?.apply {
                removeAllViews()
                (parent as? ViewGroup)?.removeView(this)
            }

            rootLayout = RelativeLayout(this).apply {
                setBackgroundColor(Color.WHITE)
            }

            val inflater = LayoutInflater.from(this)
            // The layout must match the one in the binder of the renderer that fits the loaded ad.
            val layoutId = if (isVideoAd) {
                R.layout.mopub_native_video_layout // 動画を含む広告
            } else {
                R.layout.mopub_native_image_layout // 動画を含まない広告
            }

            // Inflated without a root, the view has no layout params until width and height are
            // set below.
            inflater.inflate(layoutId, null).apply {
                nativeAd?.run {
                    // The view is prepared before rendering so the ad is bound to it for tracking.
                    val nativeView = createAdView(this@activity, this@apply as ViewGroup).also { prepare(it) }
                    renderAdView(nativeView)
                    // Sizing only happens when the rendered view holds the parent id; the whole ad
                    // view then gets exactly width by height.
                    nativeView.findViewById<RelativeLayout>(R.id.mopub_native_parent)?.run {
                        nativeView.layoutParams = RelativeLayout.LayoutParams(width, height)
                        resizeMainImage(this, width, height)
                        resizeBottomArea(this, width, height)
                    }

                    // A new event listener object is attached on each setup.
                    getEventListener()?.let { listener -> setMoPubNativeEventListener(listener) }
                    rootLayout?.addView(nativeView)
                }
            }
        }
    }

    override fun changeAdSize(width: Int, height: Int) {
        // This does nothing until setup has built rootLayout with a rendered ad.
        rootLayout?.findViewById<RelativeLayout>(R.id.mopub_native_parent)?.run {
            layoutParams = RelativeLayout.LayoutParams(width, height)
            resizeMainImage(this, width, height)
            resizeBottomArea(this, width, height)
        }
    }

    private fun resizeMainImage(parent: RelativeLayout, width: Int, height: Int) {
        // Example: height 500 gives a 400 px main area and a 56 px privacy icon.
        val mainImageHeight = (height * 0.8).toInt()
        if (isVideoAd) {
            parent.findViewById<MediaLayout>(R.id.mopub_native_media)?.run {
                layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mainImageHeight)
            }
        } else {
            parent.findViewById<ImageView>(R.id.mopub_native_main_image)?.run {
                layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mainImageHeight)
            }
        }

        parent.findViewById<ImageView>(R.id.mopub_native_privacy_information_icon)?.run {
            val size = (mainImageHeight * 0.14).toInt()
            val params = layoutParams
            params.width = size
            params.height = size
            layoutParams = params
        }
    }

    private fun resizeBottomArea(parent: RelativeLayout, width: Int, height: Int) {

        // Example: 800x900 gives aspect 0.8889/1.7778 = 0.5, so the bottom area is 900*0.2*0.5 =
        // 90 px, the icon and CTA are 72 px, and the CTA, title and body text sizes are 27, 36 and
        // 18 px.
        val bottomAreaHeight = height * 0.2 * calculateAspectRatio(width, height) // 16:9に整形
        parent.findViewById<RelativeLayout>(R.id.mopub_native_bottom_area)?.run {
            val params = layoutParams
            params.height = bottomAreaHeight.toInt()
            layoutParams = params
        }

        // The params object is changed in place and not assigned back, unlike the bottom area
        // above.
        parent.findViewById<ImageView>(R.id.mopub_native_icon)?.run {
            val params = layoutParams
            params.width = (bottomAreaHeight * 0.8).toInt()
            params.height = params.width
        }

        parent.findViewById<TextView>(R.id.mopub_native_call_to_action)?.run {
            layoutParams.height = (bottomAreaHeight * 0.8).toInt()
            setTextSize(TypedValue.COMPLEX_UNIT_PX, (bottomAreaHeight * 0.3).toFloat())
        }

        parent.findViewById<TextView>(R.id.mopub_native_title)?.run {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, (bottomAreaHeight * 0.4).toFloat())
        }

        parent.findViewById<TextView>(R.id.mopub_native_text)?.run {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, (bottomAreaHeight * 0.2).toFloat())
        }
    }

    override fun isProvideTestMode(): Boolean = true
    override fun getAdNetworkKey(): String = "6020"
    override fun getAdNetworkName(): String = "MoPub"
    /**
     * Checks the network key together with the presence of the MoPub class.
     */
    override fun isEnable(): Boolean = isEnable(getAdNetworkKey(), "com.mopub.common.MoPub")
    override fun getNativeAdView(): View? = rootLayout

    /**
     * Built once and then reused, so every load reports through the same object.
     */
    private fun getNetworkListener(): MoPubNative.MoPubNativeNetworkListener? {
        if (networkListener == null) {
            networkListener = object : MoPubNative.MoPubNativeNetworkListener{
                override fun onNativeLoad(ad: NativeAd?) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: MoPubNativeNetworkListener.onNativeLoad")

                    // A null ad is reported as NO_AD, just like a failure.
                    if (ad != null) {
                        // The video flag comes from the type of the wrapped base ad, not from the
                        // renderer.
                        isVideoAd = ad.baseNativeAd is VideoNativeAd
                        nativeAd = ad

                        val info = AdfurikunMovieNativeAdInfo(this@NativeAdWorker_6020, getAdNetworkKey(), ad.adUnitId)
                        notifyLoadSuccess(adInfo = info)
                    } else {
                        notifyLoadFail(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.NO_AD), getAdNetworkKey())
                    }
                }

                override fun onNativeFail(errorCode: NativeErrorCode?) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: MoPubNativeNetworkListener.onNativeFail errorCode=${errorCode?.name}")
                    // Every error code maps to NO_AD; the code itself is only logged.
                    notifyLoadFail(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.NO_AD), getAdNetworkKey())
                }
            }
        }
        return networkListener
    }

    /**
     * Unlike the network listener, a fresh listener replaces the field on each call.
     */
    private fun getEventListener(): NativeAd.MoPubNativeEventListener? {
        eventListener = object : NativeAd.MoPubNativeEventListener {
            override fun onImpression(view: View?) {
                LogUtil.debug("adfurikun", "${getLogPrefix()}: MoPubNativeEventListener.onImpression")
                // An impression starts the viewability check, while a click is forwarded straight
                // to the host.
                createViewableChecker()
            }

            override fun onClick(view: View?) {
                LogUtil.debug("adfurikun", "${getLogPrefix()}: MoPubNativeEventListener.onClick")
                notifyClick()
            }
        }
        return eventListener
    }

    /**
     * The base class is torn down first, then the ad and the loader; the fields still hold the
     * objects afterwards.
     */
    override fun destroy() {
        super.destroy()
        nativeAd?.destroy()
        mopubNative?.destroy()
    }

    private fun calculateAspectRatio(width: Int, height: Int): Float {
        var aspect = 1.0f
        // A zero or negative dimension falls back to 1.0, so the bottom area is simply 20% of the
        // height.
        if (width > 0 && height > 0) {
            // This is the ratio of the actual aspect to 16:9; for example, 1920x1080 gives 1.0 and
            // 1600x1800 gives 0.5.
            aspect = width.toFloat() / height / (16f / 9f)
        }
        return aspect
    }

    companion object {
        const val KEY_AD_UNIT_ID = "ad_unit_id"
    }
}
