/*
 * Acts as MoPub against the SDK's MoPub custom events for reward, interstitial, banner, rectangle
 * and native ads. Each test writes one network's settings for an app id and sets MoPub's load and
 * interaction listeners on the custom event. It loads the event with extras whose "appid" names
 * those settings and records what MoPub receives as lines in received, checked in order. View ads
 * are put on screen and tapped; the native ad is also rendered through AdfurikunMoPubNativeRender.
 * Events with no usable app id must fail at once with a configuration error.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.view.ViewGroup
import com.mopub.common.MoPubReward
import com.mopub.mobileads.AdData
import com.mopub.mobileads.BaseAd
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.nativeads.BaseNativeAd
import com.mopub.nativeads.CustomEventNative
import com.mopub.nativeads.NativeErrorCode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import standin.SettingsServer
import standin.StandIn
import java.time.Duration

/** MoPub's side: each custom event loaded and shown as MoPub does it, with what MoPub receives. */
@RunWith(RobolectricTestRunner::class)
class MoPubCustomEventTest {
    @get:Rule
    val folder = TemporaryFolder()
    private lateinit var server: SettingsServer
    private lateinit var activity: Activity
    /**
     * Lines such as "loaded", "impression", "complete true" or "load failed <code>"; tests compare
     * whole lists, so order and format matter.
     */
    private val received = mutableListOf<String>()

    @Before
    fun setUp() {
        server = startSettingsServer(folder.root)
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Writes load mode 1 with the given network object as the only entry.
     */
    private fun settings(appId: String, network: String) {
        folder.root.resolve("$appId.json").writeText("""{"load_mode": 1, "adnetworks": [$network]}""")
    }

    /** Plays MoPub: sets its listeners on the custom event and loads it with the extras. */
    private fun load(ad: BaseAd, extras: Map<String, String>) {
        // The listeners are assigned before load, since the custom event reports every later
        // result through these fields.
        ad.mLoadListener = object : BaseAd.LoadListener {
            override fun onAdLoaded() { received.add("loaded") }
            override fun onAdLoadFailed(errorCode: MoPubErrorCode) { received.add("load failed $errorCode") }
        }
        ad.mInteractionListener = object : BaseAd.InteractionListener {
            override fun onAdShown() { received.add("shown") }
            override fun onAdImpression() { received.add("impression") }
            override fun onAdClicked() { received.add("clicked") }
            override fun onAdDismissed() { received.add("dismissed") }
            override fun onAdComplete(reward: MoPubReward) { received.add("complete ${reward.isSuccessful}") }
            override fun onAdFailed(errorCode: MoPubErrorCode) { received.add("failed $errorCode") }
        }
        // The extras map becomes the AdData, so its "appid" entry selects the settings file.
        ad.load(activity, AdData(extras))
    }

    @Test
    fun rewardLoadsAndShowsThroughMoPub() {
        settings("mopubReward", """{"adnetwork_key": "6001", "params": {"game_id": "1", "placement_id": "moPubReward"}}""")
        val reward = AdfurikunMoPubReward()
        load(reward, mapOf("appid" to "mopubReward"))
        runUntil("loaded") { "loaded" in received }
        reward.show()
        runUntil("dismissed") { "dismissed" in received }
        // Only the first five lines are compared, so later ones such as a reload do not matter;
        // impression comes before shown, and complete true before dismissed.
        assertEquals(listOf("loaded", "impression", "shown", "complete true", "dismissed"), received.take(5))
        // Releases the custom event.
        reward.onInvalidate()
    }

    @Test
    fun interstitialLoadsShowsAndReportsAClickThroughMoPub() {
        settings("mopubInter", """{"adnetwork_key": "6019", "params": {"ad_unit_id": "moPubInter"}}""")
        val inter = AdfurikunMoPubInterstitial()
        load(inter, mapOf("appid" to "mopubInter"))
        runUntil("loaded") { "loaded" in received }
        inter.show()
        runUntil("dismissed") { "dismissed" in received }
        // The click is made after the dismissal, yet it must still reach MoPub, after dismissed.
        StandIn.clickShownAd()
        // In load mode 1 the next ad loads after the dismissal; MoPub hears that as loaded again.
        assertEquals(listOf("shown", "impression", "dismissed", "clicked"), received.filter { it != "loaded" })
        // Releases the interstitial.
        inter.onInvalidate()
    }

    /** Plays MoPub's part for a view ad: once loaded, its view is put on the screen and clicked. */
    private fun showView(ad: BaseAd) {
        runUntil("loaded") { "loaded" in received }
        // A view ad exposes its view once loaded, which is why the wait above comes first.
        val view = ad.adView!!
        activity.findViewById<ViewGroup>(android.R.id.content).addView(view)
        // The impression is awaited only after the view is on screen, with the clock moving 500 ms
        // per check.
        runUntil("impression") { ShadowSystemClock.advanceBy(Duration.ofMillis(500)); "impression" in received }
        tap(view)
        runUntil("clicked") { "clicked" in received }
        ad.onInvalidate()
    }

    @Test
    fun bannerLoadsAndReportsItsImpressionAndClickThroughMoPub() {
        settings("mopubBanner", """{"adnetwork_key": "6009", "params": {"api_key": "key", "adspot_id": "3"}}""")
        val banner = AdfurikunMoPubBanner()
        load(banner, mapOf("appid" to "mopubBanner"))
        showView(banner)
        // The exact list means a banner sends MoPub no shown or dismissed lines.
        assertEquals(listOf("loaded", "impression", "clicked"), received)
    }

    @Test
    fun rectangleLoadsAndReportsItsImpressionAndClickThroughMoPub() {
        settings("mopubRectangle", """{"adnetwork_key": "6019", "params": {"ad_unit_id": "moPubRectangle"}}""")
        val rectangle = AdfurikunMoPubRectangle()
        load(rectangle, mapOf("appid" to "mopubRectangle"))
        showView(rectangle)
        assertEquals(listOf("loaded", "impression", "clicked"), received)
    }

    private fun loadNative(serverExtras: Map<String, String>): AdfurikunMoPubNativeAd {
        val native = AdfurikunMoPubNativeAd()
        // Local extras are empty; the server extras carry the app id, copied into a mutable map as
        // the call takes it.
        native.loadNativeAd(activity, object : CustomEventNative.CustomEventNativeListener {
            override fun onNativeAdLoaded(nativeAd: BaseNativeAd) {
                // A loaded ad of any other class throws here and fails the test.
                val ad = nativeAd as AdfurikunMoPubNativeAd.MoPubNative
                received.add("loaded ${ad.title} / ${ad.text}")
                ad.setNativeEventListener(object : BaseNativeAd.NativeEventListener {
                    override fun onAdImpressed() { received.add("impression") }
                    override fun onAdClicked() { received.add("clicked") }
                })
                // The test waits on this list, not on received, to learn that the load finished.
                nativeAds.add(ad)
            }
            override fun onNativeAdFailed(errorCode: NativeErrorCode) { received.add("load failed $errorCode") }
        }, mutableMapOf(), serverExtras.toMutableMap())
        return native
    }

    /**
     * Though written below loadNative, it is set when the test instance is built, before any test
     * runs.
     */
    private val nativeAds = mutableListOf<AdfurikunMoPubNativeAd.MoPubNative>()

    @Test
    fun nativeAdLoadsAndIsRenderedIntoTheLayoutItInflates() {
        settings("mopubNative", """{"adnetwork_key": "6018", "params": {"app_id": "five", "slot_id": "moPubNative"}}""")
        val native = loadNative(mapOf("appid" to "mopubNative"))
        runUntil("loaded") { nativeAds.isNotEmpty() }
        val ad = nativeAds.single()
        val renderer = AdfurikunMoPubNativeRender(
                AdfurikunMoPubNativeRender.ViewBinder.Builder(R.layout.mopub_native_image_layout).build())
        val root = activity.findViewById<ViewGroup>(android.R.id.content)
        // createAdView inflates the binder's layout under root without attaching it; the result
        // must be a ViewGroup.
        val layout = renderer.createAdView(activity, root) as ViewGroup
        assertTrue(renderer.supports(ad))
        renderer.renderAdView(layout, ad)
        // Rendering places the ad's own nativeView as the layout's first child.
        assertSame(ad.nativeView, layout.getChildAt(0))
        root.addView(layout)
        runUntil("impression") { ShadowSystemClock.advanceBy(Duration.ofMillis(500)); "impression" in received }
        tap(layout)
        runUntil("clicked") { "clicked" in received }
        assertEquals(listOf("loaded Five stand-in ad / An ad for slot moPubNative", "impression", "clicked"), received)
        // A second layout rendered with the same ad gets that same nativeView as its first child,
        // as when MoPub renders a recycled view again.
        val recycled = renderer.createAdView(activity, root) as ViewGroup
        renderer.renderAdView(recycled, ad)
        assertSame(ad.nativeView, recycled.getChildAt(0))
        native.onInvalidate()
    }

    @Test
    fun extrasWithoutAnAppIdAreAConfigurationError() {
        // The four BaseAd formats are checked in turn, each on a cleared list.
        listOf(AdfurikunMoPubReward(), AdfurikunMoPubInterstitial(), AdfurikunMoPubBanner(),
                AdfurikunMoPubRectangle()).forEach { ad ->
            received.clear()
            // Two loads with no looper run between them, one with extras lacking appid and one
            // with none; each must fail with ADAPTER_CONFIGURATION_ERROR before load returns.
            load(ad, mapOf("other" to "x"))
            load(ad, emptyMap())
            assertEquals(List(2) { "load failed ADAPTER_CONFIGURATION_ERROR" }, received)
        }
        received.clear()
        // An appid that is present but empty is refused like a missing one; native ads report
        // NATIVE_ADAPTER_CONFIGURATION_ERROR.
        loadNative(mapOf("appid" to ""))
        loadNative(emptyMap())
        assertEquals(List(2) { "load failed NATIVE_ADAPTER_CONFIGURATION_ERROR" }, received)
    }
}
