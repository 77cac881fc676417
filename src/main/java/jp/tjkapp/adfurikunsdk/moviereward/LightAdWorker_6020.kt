/*
 * Adapts a MoPub-based ad network, keyed "6020", to the LightAdWorker base so that it can load and
 * show either a native ad or a rectangle banner of height 250. initWorker reads the ad unit id
 * from the options bundle, starts the MoPub SDK if needed and, for the native type, builds the
 * native loader. preload then either requests a native ad with image and video renderers or builds
 * a fresh MoPubView banner. Load results arrive on listeners that are created on first use; they
 * store the ad in nativeAd or rectangleView and report success or failure to the base class. For
 * native ads, setup inflates the matching layout into a white container and sizes its parts from
 * the given width and height, changeAdSize applies that sizing again, getAdView returns the view
 * that matches the ad type, and destroy releases the ads.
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
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubView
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

/**
 * MoPub SDK Worker
 */

class LightAdWorker_6020 : LightAdWorker() {

    /**
     * Set in initWorker. If it is null or blank, initWorker stops early and preload does nothing;
     * each loaded banner's unit is also compared against it.
     */
    internal var adUnitId: String? = null

    // Native
    private var moPubNative: MoPubNative? = null
    /**
     * Assigned only by onNativeLoad; a non-null value is what makes isPrepared true for native ads
     * and gives setup something to render.
     */
    internal var nativeAd: NativeAd? = null
    /**
     * Replaced on every setup call, after the old container has been emptied and detached from its
     * parent.
     */
    private var nativeContainer: RelativeLayout? = null
    /**
     * True when the loaded ad's base is a VideoNativeAd; it chooses the video or image layout in
     * setup and which media view resizeMediaViews sizes.
     */
    internal var isVideoAd: Boolean = false

    // Rectangle
    internal var rectangleView: MoPubView? = null

    override fun initWorker() {
        LogUtil.debug("adfurikun", "${getLogPrefix()}: init")

        // Without an activity nothing is initialized, so adUnitId stays null and every later
        // preload returns at once.
        var activity = getActivity() ?: return

        val bundle = getOptions()

        adUnitId = bundle?.getString(KEY_AD_UNIT_ID)
        // Catches both a missing key and whitespace, so a value of "  " also ends initialization
        // here.
        if (adUnitId.isNullOrBlank()) {
            LogUtil.debug_e("adfurikun", "${getLogPrefix()}: init is failed. ad_unit_id is empty")
            return
        }

        // 初期化
        if (!MoPub.isSdkInitialized()) {
            // The ad unit id also serves as the SDK configuration key; the empty fallback cannot
            // be reached after the blank check above.
            val sdkConfiguration = SdkConfiguration.Builder(adUnitId ?: "").build()
            // Initialization completes asynchronously and the listener only logs, so nothing here
            // waits for it before the loader is built.
            MoPub.initializeSdk(activity, sdkConfiguration, object : SdkInitializationListener {
                override fun onInitializationFinished() {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: SdkInitializationListener.onInitializationFinished")
                }
            })
        }

        setSdkVersion("5.13.1")
        LogUtil.debug("adfurikun", "${getLogPrefix()}: >>>>>> sdk_version:" + getSdkVersion())

        // Only the native type gets a long-lived loader; the rectangle type builds a new MoPubView
        // on each preload instead.
        if (isNativeAdType()) {
            networkListener?.let {
                moPubNative = MoPubNative(activity, adUnitId ?: "", it)
            }
        }
    }

    override fun isPrepared(): Boolean {
        // Each branch checks the field that only its own successful load callback sets.
        val prepared = if (isNativeAdType()) nativeAd != null else rectangleView != null
        LogUtil.debug("adfurikun", "${getLogPrefix()}: try isPrepared: $prepared")
        return prepared
    }

    override fun preload() {
        // Guards against an initWorker that returned early.
        if (adUnitId.isNullOrBlank()) return

        var activity = getActivity() ?: return

        if (isNativeAdType()) {
            // Both binders map the same ids for icon, title, text, privacy icon and button, so the
            // resize code finds these views in either layout; only the media view differs
            // (MediaLayout versus main image).
            val mediaViewBinder = MediaViewBinder.Builder(R.layout.mopub_native_video_layout)
                    .mediaLayoutId(R.id.mopub_native_media)
                    .iconImageId(R.id.mopub_native_icon)
                    .titleId(R.id.mopub_native_title)
                    .textId(R.id.mopub_native_text)
                    .privacyInformationIconImageId(R.id.mopub_native_privacy_information_icon)
                    .callToActionId(R.id.mopub_native_call_to_action)
                    .build()

            val movieNativeAdRenderer = MoPubVideoNativeAdRenderer(mediaViewBinder)

            val viewBinder = ViewBinder.Builder(R.layout.mopub_native_image_layout)
                    .mainImageId(R.id.mopub_native_main_image)
                    .iconImageId(R.id.mopub_native_icon)
                    .titleId(R.id.mopub_native_title)
                    .textId(R.id.mopub_native_text)
                    .privacyInformationIconImageId(R.id.mopub_native_privacy_information_icon)
                    .callToActionId(R.id.mopub_native_call_to_action)
                    .build()

            val nativeAdRenderer = MoPubStaticNativeAdRenderer(viewBinder)

            // If initWorker did not create moPubNative, these safe calls and the request below do
            // nothing.
            moPubNative?.registerAdRenderer(nativeAdRenderer)
            moPubNative?.registerAdRenderer(movieNativeAdRenderer)

            // The result comes back through networkListener.
            moPubNative?.makeRequest(RequestParameters.Builder().build())
        } else {
            // destroy
            rectangleView?.destroy()
            // Clearing the old banner first means isPrepared reports false until the new banner
            // has loaded.
            rectangleView = null

            // The view is stored in rectangleView once the banner has loaded
            MoPubView(activity).apply {
                // The qualified this is needed because, inside apply, a plain adUnitId would
                // resolve to the MoPubView's own property.
                setAdUnitId(this@LightAdWorker_6020.adUnitId ?: "")
                setAdSize(MoPubView.MoPubAdSize.HEIGHT_250)
                setBannerAdListener(bannerListener)
                // With autorefresh off, each preload call produces a single load.
                setAutorefreshEnabled(false)
                // The view is not stored here; bannerListener keeps it only when its ad unit
                // matches.
                loadAd()
            }
        }
    }

    override fun play() {
        super.play()
        // Banners start viewability checking here; native ads start it from the onImpression
        // callback instead.
        if (!isNativeAdType()) {
            rectangleView?.let {
                // The started flag keeps repeated play calls from creating more than one checker.
                if (!isViewableCheckStarted()) {
                    setViewableCheckStarted(true)

                    createViewableChecker()
                }
            }
        }
    }

    override fun setup(width: Int, height: Int) {
        super.setup(width, height)
        // Banners need no setup, because their view already exists once they have loaded.
        if (!isNativeAdType()) return

        val activity = getActivity() ?: return

        // Detaching the old container lets the new one, which getAdView returns from now on, be
        // attached elsewhere.
        nativeContainer?.let {
            it.removeAllViews()

            (it.parent as? ViewGroup)?.removeView(it)
        }

        // The container is built even when nativeAd is null; it then stays empty.
        nativeContainer = RelativeLayout(activity).apply {
            setBackgroundColor(Color.WHITE)

            val layoutId = if (isVideoAd) {
                R.layout.mopub_native_video_layout
            } else {
                R.layout.mopub_native_image_layout
            }

            // Inflated without a parent, so the root's layout params are set explicitly below.
            val view = LayoutInflater.from(activity).inflate(layoutId, null)
            nativeAd?.let {
                // The ad view is created first, then passed to prepare, then rendered with the
                // ad's content.
                val adView = it.createAdView(activity, view as ViewGroup)
                it.prepare(adView)
                it.renderAdView(adView)

                // Resizing happens only when the layout contains mopub_native_parent; otherwise
                // the inflated sizes stay as they are.
                adView.findViewById<RelativeLayout>(R.id.mopub_native_parent)?.let { viewParent ->
                    adView.layoutParams = RelativeLayout.LayoutParams(width, height)

                    // メディアリソースをリサイズ
                    resizeMediaViews(viewParent, width, height)
                    // BottomAreaリサイズ
                    resizeBottomArea(viewParent, width, height)
                }

                // Impressions start the viewable checker and clicks reach notifyClick.
                eventListener?.let { listener ->
                    it.setMoPubNativeEventListener(listener)
                }

                addView(adView)
            }

        }
    }

    override fun changeAdSize(width: Int, height: Int) {
        super.changeAdSize(width, height)
        // Only native ads are resized, and only after setup has built a container; it resizes in
        // place without rendering again.
        if (!isNativeAdType()) return

        nativeContainer?.let {
            it.findViewById<RelativeLayout>(R.id.mopub_native_parent)?.let { viewParent->
                viewParent.layoutParams = RelativeLayout.LayoutParams(width, height)

                // メディアリソースをリサイズ
                resizeMediaViews(viewParent, width, height)
                // BottomAreaリサイズ
                resizeBottomArea(viewParent, width, height)
            }
        }
    }

    /**
     * Example: height 500 gives a full-width media view 400 px tall and a square privacy icon of
     * 56 px (400 × 0.14). The width is not used here.
     */
    private fun resizeMediaViews(viewParent: RelativeLayout, width: Int, height: Int) {
        val mediaViewHeight = (height * 0.8).toInt()
        if (isVideoAd) {
            viewParent.findViewById<MediaLayout>(R.id.mopub_native_media)?.let { mediaLayout ->
                mediaLayout.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mediaViewHeight)
            }
        } else {
            viewParent.findViewById<ImageView>(R.id.mopub_native_main_image)?.let { image ->
                image.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mediaViewHeight)
            }
        }

        // ライセンス
        viewParent.findViewById<ImageView>(R.id.mopub_native_privacy_information_icon)?.let { license ->
            val licenseSize = (mediaViewHeight * 0.14).toInt()
            // The view's existing params are changed and then assigned back, which asks the view
            // to lay out again.
            license.layoutParams.also { params ->
                params.width = licenseSize
                params.height = licenseSize
                license.layoutParams = params
            }
        }
    }

    private fun resizeBottomArea(viewParent: RelativeLayout, width: Int, height: Int) {
        // The bottom area is 20% of the height, scaled by how much wider than 16:9 the area is.
        // For example, 640×360 gives a ratio of 1 and 72 px, while 1280×360 gives a ratio of 2 and
        // 144 px.
        val bottomAreaHeight = height * 0.2 * computeAspectRatio(width, height)

        viewParent.findViewById<RelativeLayout>(R.id.mopub_native_bottom_area)?.let { bottomArea ->
            bottomArea.layoutParams.also { params ->
                params.height = bottomAreaHeight.toInt()
                // Assigning the params back makes the new height take effect.
                bottomArea.layoutParams = params
            }
        }

        // アイコン
        viewParent.findViewById<ImageView>(R.id.mopub_native_icon)?.let { icon ->
            icon.layoutParams.also { params ->
                val iconSize = (bottomAreaHeight * 0.8).toInt()
                // The icon is a square 80% of the bottom-area height; at 72 px that is 57
                // px.
                params.height = iconSize
                params.width = iconSize
            }
        }
        // ボタン
        viewParent.findViewById<TextView>(R.id.mopub_native_call_to_action)?.let { button ->
            button.layoutParams.also { params ->
                params.height = (0.8 * bottomAreaHeight).toInt()
            }
            // Text sizes are set in raw pixels so they track the computed layout rather than the
            // device font scale. At a 72 px bottom area, the button text is 21.6 px, the title 28.8 px
            // and the body 14.4 px.
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, (0.3 * bottomAreaHeight).toFloat())
        }
        // タイトル
        viewParent.findViewById<TextView>(R.id.mopub_native_title)?.let { title ->
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, (0.4 * bottomAreaHeight).toFloat())
        }
        // テキスト
        viewParent.findViewById<TextView>(R.id.mopub_native_text)?.let { text ->
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, (bottomAreaHeight * 0.2).toFloat())
        }
    }

    override fun destroy() {
        // The rectangle view, the native ad and its loader are released and dropped here; the
        // native container is left to the base class.
        rectangleView?.destroy()
        rectangleView = null
        nativeAd?.destroy()
        nativeAd = null
        moPubNative?.destroy()
        moPubNative = null
        super.destroy()
    }

    override fun isEnable(): Boolean {
        // Passes this network's key and the MoPub entry class name to the base class's check.
        return isEnable(getAdNetworkKey(), "com.mopub.common.MoPub")
    }

    override fun getAdNetworkKey(): String {
        // The key is also placed in the info objects sent with load success.
        return "6020"
    }

    override fun getAdView(): View? {
        // Returns the container from setup for native ads and the loaded banner otherwise; either
        // one can be null before a load or a setup.
        return if (isNativeAdType()) {
            nativeContainer
        } else {
            rectangleView
        }
    }

    override fun getAdNetworkName(): String {
        return "MoPub"
    }

    override fun isProvideTestMode(): Boolean {
        // Reports that this network offers no test mode.
        return false
    }

    // アスペクト比を算出
    private fun computeAspectRatio(containerWidth: Int, containerHeight: Int): Float {
        // A non-positive side gives a ratio of 1, so the bottom area falls back to 20% of the
        // height. For example, 1280×720 gives 1.778 / 1.778 = 1.
        if (containerWidth > 0 && containerHeight > 0) {
            val aspectRatioDisplay = containerWidth.toFloat() / containerHeight
            val aspectRatioWindow = 16f / 9f
            return aspectRatioDisplay / aspectRatioWindow
        }
        return 1f
    }

    private var networkListener: MoPubNative.MoPubNativeNetworkListener? = null
        get() {
            // Created on first access and kept, so initWorker passes the same instance to
            // MoPubNative.
            if (field == null) {
                field = object : MoPubNative.MoPubNativeNetworkListener{
                    override fun onNativeLoad(ad: NativeAd?) {
                        LogUtil.debug("adfurikun", "${getLogPrefix()}: MoPubNativeNetworkListener.onNativeLoad")
                        ad?.let {
                            // isVideoAd is set before nativeAd so that a later setup inflates the
                            // matching layout.
                            isVideoAd = it.baseNativeAd is VideoNativeAd
                            nativeAd = it

                            // The info carries this network's key and the ad unit reported by the
                            // ad itself.
                            val info = AdfurikunNativeAdInfo(null, getAdNetworkKey(), it.adUnitId)
                            notifyLoadSuccess(info)

                        } ?: run {
                            // A null ad is reported the same way as no fill.
                            notifyLoadFail(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.NO_AD))
                        }
                    }

                    override fun onNativeFail(errorCode: NativeErrorCode?) {
                        LogUtil.debug("adfurikun", "${getLogPrefix()}: MoPubNativeNetworkListener.onNativeFail errorCode=${errorCode?.name}")
                        // Every native error code is reported as NO_AD; the code appears only in
                        // the log.
                        notifyLoadFail(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.NO_AD))
                    }
                }
            }
            return field
        }

    private var eventListener: NativeAd.MoPubNativeEventListener? = null
        get() {
            // Unlike the other two listeners, this getter builds a new object on every read; only
            // onImpression and onClick do any work.
            field = object : NativeAd.MoPubNativeEventListener{
                override fun onImpression(view: View?) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: MoPubNativeEventListener.onImpression")
                    // For native ads this starts viewability checking, which banners start from
                    // play.
                    createViewableChecker()
                }

                override fun onClick(view: View?) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: MoPubNativeEventListener.onClick")
                    notifyClick()
                }
            }
            return field
        }

    /**
     * Created on first access, then shared by every MoPubView that preload builds; the banner
     * argument shows which one reported.
     */
    private var bannerListener: MoPubView.BannerAdListener? = null
        get() {
            if (field == null) {
                field = object : MoPubView.BannerAdListener {
                    override fun onBannerLoaded(banner: MoPubView) {
                        LogUtil.debug("adfurikun", "${getLogPrefix()}: BannerAdListener.onBannerLoaded adUnitId=${banner.adUnitId}")
                        adUnitId?.let {
                            // Only a banner whose ad unit matches the current adUnitId is kept. A
                            // stale view for another unit, or a blank unit, is released and
                            // produces no load success.
                            if (!it.isBlank() && it == banner.adUnitId) {
                                rectangleView = banner

                                val info = AdfurikunRectangleAdInfo(null, getAdNetworkKey(), banner.adUnitId)
                                notifyLoadSuccess(info)
                            } else {
                                banner.destroy()
                            }
                        }
                    }

                    override fun onBannerFailed(banner: MoPubView?, errorCode: MoPubErrorCode?) {
                        LogUtil.debug("adfurikun", "${getLogPrefix()}: BannerAdListener.onBannerFailed adUnitId=${banner?.adUnitId}, errorCode=${errorCode?.name}")
                        // The failed banner is released, and rectangleView was already cleared in
                        // preload, so isPrepared stays false.
                        banner?.destroy()
                        notifyLoadFail(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.NO_AD))
                    }

                    // Expand and collapse are only logged.
                    override fun onBannerExpanded(banner: MoPubView?) {
                        LogUtil.debug("adfurikun", "${getLogPrefix()}: BannerAdListener.onBannerExpanded adUnitId=${banner?.adUnitId}")
                    }

                    override fun onBannerCollapsed(banner: MoPubView?) {
                        LogUtil.debug("adfurikun", "${getLogPrefix()}: BannerAdListener.onBannerCollapsed adUnitId=${banner?.adUnitId}")
                    }

                    override fun onBannerClicked(banner: MoPubView?) {
                        LogUtil.debug("adfurikun", "${getLogPrefix()}: BannerAdListener.onBannerClicked adUnitId=${banner?.adUnitId}")
                        // Banner clicks are reported through the same notifyClick as native
                        // clicks.
                        notifyClick()
                    }

                }
            }
            return field
        }

    /**
     * Holds the key under which the ad unit id is read from the options bundle.
     */
    companion object {

        // bundle key
        const val KEY_AD_UNIT_ID = "ad_unit_id"
    }
}
