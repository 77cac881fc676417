/*
 * Tests the rectangle and native formats through LightAd, which wraps either an AdfurikunRectangle
 * or an AdfurikunNativeAd and records each listener callback as a short line. LightAdJobTest runs
 * load, show and click for every network key in networkParams in both formats, two cases per key.
 * LightAdTest checks the native title and description, a paused activity, and failed loads. Every
 * app id gets its own JSON settings file in the temporary folder that the settings server reads.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.view.ViewGroup
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.ParameterizedRobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import standin.SettingsServer
import standin.StandIn
import java.io.File
import java.time.Duration

/**
 * The params object for each network key; settings() and the parameterised cases both take their
 * keys from here, so a new key here adds two cases.
 */
private val networkParams = mapOf(
        "6016" to """{"placement_id": "placement"}""",
        "6018" to """{"app_id": "five", "slot_id": "slot"}""",
        "6019" to """{"ad_unit_id": "unit"}""",
        "6020" to """{"ad_unit_id": "unit"}""")

/**
 * getValue throws for a key missing from networkParams; the file holds load mode 1 and that one
 * network.
 */
private fun settings(folder: File, appId: String, key: String) = folder.resolve("$appId.json").writeText(
        """{"load_mode": 1, "adnetworks": [{"adnetwork_key": "$key", "params": ${networkParams.getValue(key)}}]}""")

/** An AdfurikunRectangle or AdfurikunNativeAd driven as an app drives it, with what its listeners hear. */
private class LightAd(private val activity: Activity, appId: String, native: Boolean) {
    // Lines are "loaded <simple class name of the info>", "error <type>", "start", "finish",
    // "fail" and "click".
    val events = mutableListOf<String>()
    // Kept from the native load callback so tests can read its title and description.
    var nativeInfo: AdfurikunNativeAdInfo? = null
    // Exactly one of rectangle and nativeAd is non-null, chosen by native; each method below calls
    // through ?. on both so it reaches whichever exists.
    private val rectangle = if (native) null else AdfurikunRectangle(activity, appId, 300, 250).apply {
        adfurikunRectangleLoadListener = object : AdfurikunRectangleLoadListener {
            override fun onRectangleLoadFinish(adfurikunRectangleAdInfo: AdfurikunRectangleAdInfo?, adfurikunAppId: String?) {
                events.add("loaded ${adfurikunRectangleAdInfo?.javaClass?.simpleName}")
            }
            override fun onRectangleLoadError(adfurikunMovieError: AdfurikunMovieError?, adfurikunAppId: String?) {
                events.add("error ${adfurikunMovieError?.errorType}")
            }
        }
        adfurikunRectangleVideoListener = object : AdfurikunRectangleVideoListener {
            override fun onRectangleViewPlayStart(adfurikunAppId: String?) { events.add("start") }
            override fun onRectangleViewPlayFinish(adfurikunAppId: String?, isVideoAd: Boolean) { events.add("finish") }
            override fun onRectangleViewPlayFail(adfurikunAppId: String?, adfurikunMovieError: AdfurikunMovieError?) {
                events.add("fail")
            }
            override fun onRectangleViewClicked(adfurikunAppId: String?) { events.add("click") }
        }
    }
    private val nativeAd = if (!native) null else AdfurikunNativeAd(activity, appId, 320, 180).apply {
        setAdfurikunNativeAdLoadListener(object : AdfurikunNativeAdLoadListener {
            override fun onNativeAdLoadFinish(info: AdfurikunNativeAdInfo?, appId: String?) {
                nativeInfo = info
                events.add("loaded ${info?.javaClass?.simpleName}")
            }
            override fun onNativeAdLoadError(error: AdfurikunMovieError?, appId: String?) { events.add("error ${error?.errorType}") }
        })
        setAdfurikunNativeAdVideoListener(object : AdfurikunNativeAdVideoListener {
            override fun onNativeAdViewPlayStart(appId: String?) { events.add("start") }
            override fun onNativeAdViewPlayFinish(appId: String?, isCompleteRead: Boolean) { events.add("finish") }
            override fun onNativeAdViewPlayFail(appId: String?, error: AdfurikunMovieError?) { events.add("fail") }
            override fun onNativeAdViewClicked(appId: String?) { events.add("click") }
        })
    }

    // When rectangle is null the elvis falls through to the native ad.
    fun load() = rectangle?.load() ?: nativeAd?.load()

    /** Plays the ad, as MoPub does, before its view is on screen: it starts only once it is seen. */
    fun show(expectStart: Boolean = true) {
        rectangle?.play() ?: nativeAd?.play()
        // Four checks of 500 ms pass two seconds with the view off screen; the assertion then
        // allows only the load line, so play alone must not start the ad.
        repeat(4) { runUntil("a while") { ShadowSystemClock.advanceBy(Duration.ofMillis(500)); true } }
        assertEquals(1, events.size)
        // Puts whichever view exists into the activity's content frame.
        activity.findViewById<ViewGroup>(android.R.id.content).addView(rectangle?.rectangleView ?: nativeAd?.nativeAdView)
        // For a paused activity: the view is now on screen, yet another two seconds must still
        // pass with no start.
        if (!expectStart) {
            repeat(4) { runUntil("a while") { ShadowSystemClock.advanceBy(Duration.ofMillis(500)); true } }
            assertEquals(1, events.size)
            return
        }
        // Waits for start, still moving the clock 500 ms per check.
        runUntil("seen") {
            ShadowSystemClock.advanceBy(Duration.ofMillis(500))
            "start" in events
        }
    }

    /** Taps the ad: its first view that takes clicks. */
    fun click() {
        // The !! applies only to nativeAd?.nativeAdView, so a rectangle's view is taken first when
        // there is one.
        tap(rectangle?.rectangleView ?: nativeAd?.nativeAdView!!)
        // The click is awaited without moving the clock.
        runUntil("the click") { "click" in events }
    }

    // A rectangle is released with onDestroy, a native ad with remove.
    fun destroy() = rectangle?.onDestroy() ?: nativeAd?.remove()
}

/** Each light worker's job in each format it serves: load, show, play start and finish once seen, click. */
@RunWith(ParameterizedRobolectricTestRunner::class)
class LightAdJobTest(private val key: String, private val native: Boolean) {
    /**
     * Each case gets its own folder, so its app's settings file stands alone.
     */
    @get:Rule
    val folder = TemporaryFolder()
    private lateinit var server: SettingsServer

    @Before
    fun setUp() {
        server = startSettingsServer(folder.root)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun loadsShowsAndCountsItsClick() {
        // The app id joins key and format, e.g. "light6019nativetrue", so the two cases for one
        // key write separate settings files.
        val appId = "light${key}native$native"
        settings(folder.root, appId, key)
        val ad = LightAd(Robolectric.buildActivity(Activity::class.java).setup().get(), appId, native)
        ad.load()
        // Any first event ends the wait; the assertion below then requires it to be the load.
        runUntil("the load") { ad.events.isNotEmpty() }
        // The info is the one of the format asked for.
        val info = if (native) "AdfurikunNativeAdInfo" else "AdfurikunRectangleAdInfo"
        // The info class must match the format loaded, whichever network served it.
        assertEquals(listOf("loaded $info"), ad.events)
        ad.show()
        ad.click()
        // finish is recorded after start and before the click, and no fail line may appear.
        assertEquals(listOf("loaded $info", "start", "finish", "click"), ad.events)
        ad.destroy()
    }

    companion object {
        /**
         * Two cases per key, false then true; the four keys give eight cases, named e.g. "6016
         * native=false".
         */
        @JvmStatic
        @ParameterizedRobolectricTestRunner.Parameters(name = "{0} native={1}")
        fun cases() = networkParams.keys.flatMap { listOf(arrayOf<Any>(it, false), arrayOf<Any>(it, true)) }
    }
}

@RunWith(RobolectricTestRunner::class)
class LightAdTest {
    @get:Rule
    val folder = TemporaryFolder()
    private lateinit var server: SettingsServer
    private lateinit var activity: Activity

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
     * The settings file only has to exist before load(), not when the LightAd is built.
     */
    private fun loaded(appId: String, key: String, native: Boolean) = LightAd(activity, appId, native).apply {
        settings(folder.root, appId, key)
        load()
        runUntil("the load of $appId") { events.isNotEmpty() }
    }

    @Test
    fun nativeInfoCarriesTheAdsTitleAndDescription() {
        // 6020 has no entry, so its native texts are not checked here.
        val expected = mapOf(
                "6016" to listOf("Facebook stand-in ad", "An ad for placement placement"),
                "6018" to listOf("Five stand-in ad", "An ad for slot slot"),
                "6019" to listOf("Stand-in native ad", "A native ad from the Google Mobile Ads stand-in."))
        for ((key, texts) in expected) {
            val ad = loaded("title$key", key, true)
            assertEquals(key, texts, listOf(ad.nativeInfo?.title, ad.nativeInfo?.description))
            ad.destroy()
        }
    }

    @Test
    fun whileTheActivityIsPausedASeenAdDoesNotStart() {
        // A fresh controller replaces the activity from setUp so this test can pause and resume
        // it; it is set before loaded() because LightAd takes the activity.
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        activity = controller.get()
        val ad = loaded("paused", "6019", false)
        // Paused before show, so show is called with expectStart false.
        controller.pause()
        ad.show(expectStart = false)
        controller.resume()
        // Once resumed, the ad already on screen must start without another play.
        runUntil("the start") { ShadowSystemClock.advanceBy(Duration.ofMillis(500)); "start" in ad.events }
        ad.destroy()
    }

    @Test
    fun failedLoadReachesTheLoadErrorCallback() {
        // Each failNextLoad is set just before the load it should break; the rectangle reports
        // NO_AD and the native ad PLAYER_ITEM_LOAD_FAILURE.
        StandIn.failNextLoad("mopub")
        val rectangle = loaded("failRectangle", "6020", false)
        assertEquals(listOf("error NO_AD"), rectangle.events)
        StandIn.failNextLoad("five")
        val native = loaded("failNative", "6018", true)
        assertEquals(listOf("error PLAYER_ITEM_LOAD_FAILURE"), native.events)
        rectangle.destroy()
        native.destroy()
    }
}
