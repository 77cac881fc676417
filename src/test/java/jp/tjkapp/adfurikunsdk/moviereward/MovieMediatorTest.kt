/*
 * Checks MovieMediator rules that depend on time and on the settings server: no-fill and fill
 * events, retries of failed settings fetches, polling by load mode, and lifecycle changes. Each
 * test writes settings for its own app id and drives a mediator through start, resume and load. It
 * advances ShadowSystemClock while the mediator's worker looper and the main looper are idled. The
 * server records settings requests and posted events, which the tests count.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.os.Looper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import standin.SettingsServer
import standin.StandIn
import java.time.Duration

/** The rules of MovieMediatorCommon that the mediator's jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class MovieMediatorTest {
    @get:Rule
    val folder = TemporaryFolder()
    private lateinit var server: SettingsServer

    @Before
    fun setUp() {
        server = startSettingsServer(folder.root)
        // Set before any mediator is built, so each mediator finds a current activity.
        AdfurikunSdk.currentActivity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * The ad_nofill interval is 3 s and cache_expiration defaults to 3600; the placement id
     * includes the app id so each test has its own.
     */
    private fun settings(appId: String, loadMode: Int = 1, expiration: Int = 3600) {
        folder.root.resolve("$appId.json").writeText("""{"load_mode": $loadMode, "cache_expiration": $expiration,
            "events": {"ad_nofill": {"interval": 3}},
            "adnetworks": [{"adnetwork_key": "6001", "params": {"game_id": "1", "placement_id": "p_$appId"}}]}""")
    }

    /**
     * start, then resume, then load: the lifecycle test shows each of the first two succeeds only
     * once.
     */
    private fun mediator(appId: String) = MovieMediator(appId, false).apply {
        start()
        resume()
        load()
    }

    private fun advance(seconds: Long) = ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds))

    /**
     * Lets the mediator's worker thread and the main looper finish what is due, passing time a
     * second at a time until the condition holds; gives the seconds passed.
     */
    private fun secondsUntil(mediator: MovieMediator, condition: () -> Boolean): Int {
        // At most 601 checks; the result counts the one-second steps taken, so 0 means the
        // condition held right after the first idle.
        for (seconds in 0..600) {
            // The worker looper is idled before the main one, so work it posts to the main looper
            // runs in the same pass.
            shadowOf(mediator.workerHandler.looper).idle()
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) {
                return seconds
            }
            advance(1)
        }
        throw AssertionError("the condition did not hold within 600 s")
    }

    /**
     * Counts server event bodies containing "event":"<name>", so each posted report counts once.
     */
    private fun sent(event: String) = server.events.count { "\"event\":\"$event\"" in it }

    @Test
    fun noFillIsSentAfterTheIntervalAndFillOnceTheQueueRefills() {
        settings("fill")
        // The first load fails, leaving nothing to fill.
        StandIn.failNextLoad("unityads")
        val mediator = mediator("fill")
        // Each check passes 3 s, the ad_nofill interval in these settings.
        runUntil("no fill") { advance(3); sent("ad_nofill") > 0 }
        assertEquals(0, sent("ad_fill"))
        // This load succeeds, so fill follows.
        mediator.load()
        runUntil("fill") { advance(3); sent("ad_fill") > 0 }
        advance(3)
        runUntil("ready") { sent("ad_ready") > 0 }
        // Even after ready, ad_fill has been posted only once.
        assertEquals(1, sent("ad_fill"))
        mediator.destroy()
    }

    @Test
    fun failedFetchesRetryWithBackOffThenUseTheSavedSettings() {
        settings("retry")
        // A first mediator fetches the settings and is destroyed once it has workers, leaving the
        // settings saved.
        mediator("retry").let { first ->
            runUntil("settings") { first.workers.isNotEmpty() }
            first.destroy()
        }
        // With the file gone, every later fetch from the server fails.
        folder.root.resolve("retry.json").delete()
        val mediator = mediator("retry")
        // The first fetch and its immediate retry fail; the next retry waits 30 s, the one after 120 s.
        assertEquals(0, secondsUntil(mediator) { server.settingsRequests.size == 3 })
        assertEquals(30, secondsUntil(mediator) { server.settingsRequests.size == 4 })
        // After four failed requests the mediator still has no workers.
        assertTrue(mediator.workers.isEmpty())
        // Workers appear only 120 s later, from the settings saved by the first mediator.
        assertEquals(120, secondsUntil(mediator) { mediator.workers.isNotEmpty() })
        mediator.destroy()
    }

    @Test
    fun loadModeTwoStopsPollingWhereModeOneGoesOn() {
        // cache_expiration 0 for both apps, so only the load mode differs.
        settings("mode1", loadMode = 1, expiration = 0)
        settings("mode2", loadMode = 2, expiration = 0)
        val polling = mediator("mode1")
        val stopped = mediator("mode2")
        runUntil("settings") { polling.workers.isNotEmpty() && stopped.workers.isNotEmpty() }
        // The mode 1 app must have fetched its settings more than twice within 20 s.
        assertEquals(20, secondsUntil(polling) { server.settingsRequests.count { it == "mode1" } > 2 })
        // The mode 2 app fetched once and never polled again.
        assertEquals(1, server.settingsRequests.count { it == "mode2" })
        polling.destroy()
        stopped.destroy()
    }

    @Test
    fun lifecycleRefusesRepeatedChanges() {
        settings("life")
        val mediator = MovieMediator("life", false)
        // Each lifecycle call returns true only when it changes the state; repeating it gives
        // false.
        assertTrue(mediator.start())
        assertFalse(mediator.start())
        assertTrue(mediator.resume())
        assertFalse(mediator.resume())
        // start is refused once the mediator has been resumed.
        assertFalse(mediator.start())
        assertTrue(mediator.pause())
        assertFalse(mediator.pause())
        assertTrue(mediator.stop())
        assertFalse(mediator.stop())
        assertTrue(mediator.isStopped())
        // After stop, start succeeds again.
        assertTrue(mediator.start())
        mediator.destroy()
        // Destroy leaves the mediator stopped.
        assertTrue(mediator.isStopped())
        // Destroy ends the worker thread that setup started.
        mediator.workerHandler.looper.thread.join(5000)
        // The worker thread must have ended within the 5 s join.
        assertFalse(mediator.workerHandler.looper.thread.isAlive)
    }
}
