/*
 * Drives AdfurikunBanner end to end under Robolectric, with listeners that record every callback
 * as a text line in events for the tests to match. Each test writes an app's settings as JSON into
 * a temporary folder that a settings server reads, builds a banner for that app id and loads it.
 * It then attaches the banner's view to the activity, plays it, clicks it and removes it by hand.
 * ShadowSystemClock is moved forward so the SDK's timed work comes due; the server is started
 * before each test and stopped after it.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.view.ViewGroup
import org.junit.After
import org.junit.Assert.assertFalse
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

@RunWith(RobolectricTestRunner::class)
class BannerTest {
    /**
     * TemporaryFolder gives each test a fresh directory, so a settings file written by one test
     * cannot reach another; the settings server is started on its root.
     */
    @get:Rule
    val folder = TemporaryFolder()
    private lateinit var server: SettingsServer
    private lateinit var activity: Activity
    private lateinit var root: ViewGroup
    /**
     * One line per callback, e.g. "loaded 6016 banner6016" or "fail NO_AD appFails"; tests wait
     * for these exact strings, so the formats below and the strings waited for must stay in step.
     */
    private val events = mutableListOf<String>()

    @Before
    fun setUp() {
        // Started first, so that every banner built later in the test can fetch the settings file
        // written for its app id.
        server = startSettingsServer(folder.root)
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The activity's content frame: adding a banner view here is what puts it on screen.
        root = activity.findViewById(android.R.id.content)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun banner(appId: String, key: String, params: String): AdfurikunBanner {
        // The file is named after the app id, holding load mode 1, an ad_nofill interval of 300
        // and one ad network; params is spliced between braces, so it must be comma-separated JSON
        // members without braces of its own.
        folder.newFile("$appId.json").writeText("""{"load_mode": 1, "events": {"ad_nofill": {"interval": 300}},
            "adnetworks": [{"adnetwork_key": "$key", "params": {$params}}]}""")
        return AdfurikunBanner(activity, appId, Util.convertDpToPx(activity, 320), Util.convertDpToPx(activity, 50)).apply {
            setAdfurikunBannerLoadListener(object : AdfurikunBannerLoadListener {
                override fun onBannerLoadFinish(adInfo: AdfurikunBannerAdInfo?, appId: String?) {
                    events.add("loaded ${adInfo?.adNetworkKey} $appId")
                }
                override fun onBannerLoadError(error: AdfurikunMovieError?, appId: String?) {
                    events.add("load error ${error?.errorType} $appId")
                }
            })
            setAdfurikunBannerVideoListener(object : AdfurikunBannerVideoListener {
                override fun onBannerViewPlayStart(appId: String?) { events.add("start $appId") }
                override fun onBannerViewPlayFinish(appId: String?, isVideoAd: Boolean) { events.add("finish $appId") }
                override fun onBannerViewPlayFail(appId: String?, error: AdfurikunMovieError?) {
                    events.add("fail ${error?.errorType} $appId")
                }
                override fun onBannerViewClicked(appId: String?) { events.add("click $appId") }
            })
            // load() comes after both listeners are set, so no callback from this load can be
            // missed.
            load()
        }
    }

    // Runs the main looper, passing time for the networks' delays and the settings polls.
    private fun runFor(what: String) = runUntil(what) {
        // Each check moves the clock 500 ms, so an event due after 3 s needs at least six checks.
        ShadowSystemClock.advanceBy(Duration.ofMillis(500))
        what in events
    }

    @Test
    fun eachNetworkLoadsAShownClickableBanner() {
        // Each entry pairs a network key with its params; the app id is "banner" plus the key, so
        // the awaited line is e.g. "loaded 6009 banner6009".
        mapOf("6001" to """"game_id": "1", "placement_id": "banner"""",
                "6002" to """"app_id": "app", "zone_id": "zone"""",
                "6006" to """"application_id": "app", "placement_reference_id": "banner"""",
                "6009" to """"api_key": "key", "adspot_id": "3"""",
                "6016" to """"placement_id": "banner"""",
                "6019" to """"ad_unit_id": "banner"""",
                "6020" to """"ad_unit_id": "banner"""").forEach { (key, params) ->
            val banner = banner("banner$key", key, params)
            runFor("loaded $key banner$key")
            val view = banner.getBannerView()!!
            root.addView(view)
            // The view is already on screen when play is called, so start is awaited straight
            // away.
            banner.play()
            runFor("start banner$key")
            view.performClick()
            runFor("click banner$key")
            // Releases this banner before the next network's banner is built in the same activity.
            banner.remove()
        }
    }

    @Test
    fun aPlayedBannerIsSeenOnlyWhileItIsShown() {
        val banner = banner("appSeen", "6001", """"game_id": "1", "placement_id": "seen"""")
        runFor("loaded 6001 appSeen")
        banner.play()
        // Five seconds pass one at a time while the view is off screen; the predicate is true at
        // once, so each runUntil only lets what is already due run.
        repeat(5) { ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); runUntil("idle") { true } }
        // A played banner whose view is not on screen must not report start.
        assertFalse("start appSeen" in events)
        val view = banner.getBannerView()!!
        root.addView(view)
        runFor("start appSeen")
        // Taking the view off screen is what brings the finish callback.
        root.removeView(view)
        runFor("finish appSeen")
        // A second load answers with the banner that the network still holds.
        events.clear()
        // events was cleared, so the wait below matches only this second load's line.
        banner.load()
        runFor("loaded 6001 appSeen")
        banner.remove()
    }

    @Test
    fun failedLoadsReachOnBannerLoadError() {
        // Set before the banner is built so that its first load fails; the test expects that
        // failure as NO_AD.
        StandIn.failNextLoad("unityads")
        banner("appFails", "6001", """"game_id": "1", "placement_id": "fails"""")
        runFor("load error NO_AD appFails")
        // A banner with an empty app id and zero size; its listener writes lines without an app
        // id.
        AdfurikunBanner(activity, "", 0, 0).apply {
            setAdfurikunBannerLoadListener(object : AdfurikunBannerLoadListener {
                override fun onBannerLoadFinish(adInfo: AdfurikunBannerAdInfo?, appId: String?) {}
                override fun onBannerLoadError(error: AdfurikunMovieError?, appId: String?) {
                    events.add("load error ${error?.errorType}")
                }
            })
            load()
        }
        // The error is not reported inside load() itself; it arrives only once the looper runs.
        assertFalse("load error INVALID_APP_ID" in events)
        runFor("load error INVALID_APP_ID")
    }

    @Test
    fun aPlayWithoutAViewReachesOnBannerViewPlayFail() {
        // play follows load at once with no view attached, which must end in
        // PLAYER_ITEM_PLAY_FAILURE.
        banner("appNoView", "6001", """"game_id": "1", "placement_id": "noView"""").play()
        runFor("fail PLAYER_ITEM_PLAY_FAILURE appNoView")
    }
}
