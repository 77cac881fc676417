/*
 * Tests the rewarded video class against a SettingsServer started on each test's temporary folder.
 * That folder holds one settings file per app id, naming the network with key 6001. Each test
 * writes settings and builds a reward with a recording listener. It then drives the main looper
 * with runUntil and checks the order of the recorded callbacks. setUp starts the server before
 * each test and tearDown stops it.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import org.junit.After
import org.junit.Assert.assertEquals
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
class MovieRewardTest {
    @get:Rule
    val folder = TemporaryFolder()
    private lateinit var server: SettingsServer
    private lateinit var activity: Activity
    private val events = mutableListOf<String>()

    @Before
    fun setUp() {
        server = startSettingsServer(folder.root)
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun settings(appId: String, placement: String, interval: Int = 300) {
        // The file is named after the app id, so each app id gets its own settings in the folder
        // the server serves.
        folder.newFile("$appId.json").writeText("""{"load_mode": 1, "events": {"ad_nofill": {"interval": $interval}},
            "adnetworks": [{"adnetwork_key": "6001", "params": {"game_id": "1", "placement_id": "$placement"}}]}""")
    }

    /**
     * The listener is set before load(), so a failure reported during load() itself is recorded
     * too.
     */
    private fun reward(appId: String) = AdfurikunMovieReward(appId, activity).apply {
        adfurikunMovieRewardListener = recordingRewardListener(events)
        onResume()
        load()
    }

    @Test
    fun rewardedVideoThroughUnityAdsPlaysToTheEnd() {
        settings("app6001", "placementPlays")
        val reward = reward("app6001")
        runUntil("prepared") { reward.isPrepared }
        reward.play()
        runUntil("close") { "close app6001" in events }
        // take(4) checks only the first four callbacks, so anything recorded after the close does
        // not fail the test.
        assertEquals(listOf("prepared", "start app6001", "finish app6001", "close app6001"), events.take(4))
        reward.onDestroy()
    }

    @Test
    fun unfilledLoadGivesPrepareFailureAfterTheNoFillInterval() {
        settings("appNoFill", "placementNoFill", interval = 3)
        StandIn.failNextLoad("unityads")
        val reward = reward("appNoFill")
        runUntil("the no-fill check") {
            // Each pass moves the clock 3 s so the 3 s no-fill interval can elapse, while runUntil
            // sleeps only 10 ms of real time.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(3))
            "failed NO_AD" in events
        }
        // The no-fill must also reach the server as an event whose text contains "ad_nofill".
        runUntil("the no-fill event") { server.events.any { "\"ad_nofill\"" in it } }
        assertEquals(false, reward.isPrepared)
        reward.onDestroy()
    }

    @Test
    fun loadWithoutAnAppIdFails() {
        // No settings file is written and no looper is run: the failure must already be recorded
        // when load() returns.
        reward("")
        assertEquals(listOf("failed INVALID_APP_ID"), events)
    }
}
