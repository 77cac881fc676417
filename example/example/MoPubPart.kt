/*
 * Acts as the MoPub side for the SDK's adapter classes. Each full-screen or view ad gets load and
 * interaction listeners and is loaded with server extras that hold only its app id. Full-screen
 * ads are then shown and dismissed; view ads are attached, seen and tapped. Every ad is
 * invalidated at the end. The native ad instead goes through CustomEventNative and the native
 * renderer. Each callback is recorded in received for the waits and also forwarded, with a prefix,
 * to the caller's print.
 */
package example

import android.app.Activity
import android.view.ViewGroup
import com.mopub.common.MoPubReward
import com.mopub.mobileads.AdData
import com.mopub.mobileads.BaseAd
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.nativeads.BaseNativeAd
import com.mopub.nativeads.CustomEventNative
import com.mopub.nativeads.NativeErrorCode
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMoPubBanner
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMoPubInterstitial
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMoPubNativeAd
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMoPubNativeRender
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMoPubRectangle
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMoPubReward
import jp.tjkapp.adfurikunsdk.moviereward.R
import jp.tjkapp.adfurikunsdk.moviereward.runUntil
import jp.tjkapp.adfurikunsdk.moviereward.tap
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/**
 * The example's MoPub: it does MoPub's part and no more, creating each custom event with the
 * server extras {"appid": ...}, loading and showing it, and printing what MoPub receives.
 */
class MoPubPart(private val activity: Activity, private val print: (String) -> Unit) {
    /**
     * Lines here lack the prefix that receive adds for print, so the waits below match names such
     * as banner onAdClicked directly.
     */
    private val received = mutableListOf<String>()

    private fun receive(event: String) {
        print("mopub receives $event")
        received.add(event)
    }

    private fun load(name: String, ad: BaseAd, appId: String) {
        // Both listeners are set before load is called, so callbacks fired during loading already
        // find them in place.
        ad.mLoadListener = object : BaseAd.LoadListener {
            override fun onAdLoaded() = receive("$name onAdLoaded")
            override fun onAdLoadFailed(errorCode: MoPubErrorCode) = receive("$name onAdLoadFailed $errorCode")
        }
        ad.mInteractionListener = object : BaseAd.InteractionListener {
            override fun onAdShown() = receive("$name onAdShown")
            override fun onAdImpression() = receive("$name onAdImpression")
            override fun onAdClicked() = receive("$name onAdClicked")
            override fun onAdDismissed() = receive("$name onAdDismissed")
            override fun onAdComplete(reward: MoPubReward) = receive("$name onAdComplete ${reward.isSuccessful}")
            override fun onAdFailed(errorCode: MoPubErrorCode) = receive("$name onAdFailed $errorCode")
        }
        ad.load(activity, AdData(mapOf("appid" to appId)))
        // The prefix covers onAdLoaded and onAdLoadFailed, so this wait ends on either outcome.
        runUntil("$name to load") { received.any { it.startsWith("$name onAdLoad") } }
    }

    // A full-screen ad is shown by MoPub's show() and ends with its dismissal.
    private fun fullScreen(name: String, ad: BaseAd, appId: String) {
        load(name, ad, appId)
        ad.show()
        // onInvalidate is called only after the dismissal line has been recorded.
        runUntil("$name to be dismissed") { "$name onAdDismissed" in received }
        ad.onInvalidate()
    }

    // MoPub puts a view ad's view on the screen; the user then taps it.
    private fun view(name: String, ad: BaseAd, appId: String) {
        load(name, ad, appId)
        // A null adView ends the step before anything is attached.
        val view = ad.adView ?: return
        val root = activity.findViewById<ViewGroup>(android.R.id.content)
        root.addView(view)
        // Each check moves the clock 500 ms. The wait ends on the impression line, not on
        // onAdShown.
        runUntil("$name to be seen") {
            ShadowSystemClock.advanceBy(Duration.ofMillis(500))
            "$name onAdImpression" in received
        }
        tap(view)
        runUntil("$name to be clicked") { "$name onAdClicked" in received }
        // The view is detached from the content root before the ad is invalidated.
        root.removeView(view)
        ad.onInvalidate()
    }

    // A native ad is loaded through CustomEventNative and rendered by the renderer into the
    // layout that it inflates, which MoPub then puts on the screen.
    private fun nativeAd(appId: String) {
        val custom = AdfurikunMoPubNativeAd()
        // This is set only inside onNativeAdLoaded, so it stays null when onNativeAdFailed arrives
        // instead, and the step then returns after the load wait.
        var loaded: AdfurikunMoPubNativeAd.MoPubNative? = null
        custom.loadNativeAd(activity, object : CustomEventNative.CustomEventNativeListener {
            override fun onNativeAdLoaded(nativeAd: BaseNativeAd) {
                // The event listener is attached here, before rendering and before the layout is
                // on screen, so the impression and click lines reach receive.
                val ad = nativeAd as AdfurikunMoPubNativeAd.MoPubNative
                receive("native onNativeAdLoaded title=${ad.title} text=${ad.text}")
                ad.setNativeEventListener(object : BaseNativeAd.NativeEventListener {
                    override fun onAdImpressed() = receive("native onAdImpressed")
                    override fun onAdClicked() = receive("native onAdClicked")
                })
                loaded = ad
            }
            override fun onNativeAdFailed(errorCode: NativeErrorCode) = receive("native onNativeAdFailed $errorCode")
        }, mutableMapOf(), mutableMapOf("appid" to appId))
        // The prefix matches both onNativeAdLoaded and onNativeAdFailed.
        runUntil("native to load") { received.any { it.startsWith("native onNativeAd") } }
        val ad = loaded ?: return
        val renderer = AdfurikunMoPubNativeRender(
                AdfurikunMoPubNativeRender.ViewBinder.Builder(R.layout.mopub_native_image_layout).build())
        val root = activity.findViewById<ViewGroup>(android.R.id.content)
        // createAdView inflates the bound layout against root. renderAdView then fills it from the
        // loaded ad before it is added to the screen.
        val layout = renderer.createAdView(activity, root)
        renderer.renderAdView(layout, ad)
        root.addView(layout)
        runUntil("native to be seen") {
            ShadowSystemClock.advanceBy(Duration.ofMillis(500))
            "native onAdImpressed" in received
        }
        tap(layout)
        runUntil("native to be clicked") { "native onAdClicked" in received }
        root.removeView(layout)
        // Invalidation goes to the custom event object, not to the loaded native ad.
        custom.onInvalidate()
    }

    fun run() {
        // Each format uses the same app id that Example used for it.
        fullScreen("reward", AdfurikunMoPubReward(), "example_reward")
        fullScreen("interstitial", AdfurikunMoPubInterstitial(), "example_inter")
        view("banner", AdfurikunMoPubBanner(), "example_banner")
        view("rectangle", AdfurikunMoPubRectangle(), "example_rectangle")
        nativeAd("example_native")
    }
}
