/*
 * Runs the same rewarded video and interstitial tests once for each of the seven networks listed
 * in networks(). Each test writes settings naming that one network. It drives the ad through load
 * and play, and injects failures with StandIn.failNextLoad or failNextShow. It checks the listener
 * callbacks and, where the network is flagged for it, the load_error event received by the
 * SettingsServer. Each test gets its own temporary folder, server and activity.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.ParameterizedRobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowSystemClock
import standin.SettingsServer
import standin.StandIn
import java.time.Duration

/** Rewarded video and interstitial through each network's worker, and the errors it checks. */
@RunWith(ParameterizedRobolectricTestRunner::class)
class VideoNetworksTest(private val network: Network) {
    /**
     * A network as the settings name it: its options for an app id, the same with a required
     * option left out, what its worker reports of a failed load first, whether it sends that
     * failure to the event server, and whether its interstitial reports clicks.
     */
    class Network(val key: String, val standIn: String, val params: (String) -> String, val missing: String,
                  val failedLoad: String, val sendsLoadError: Boolean, val clicks: Boolean) {
        /**
         * The runner's name pattern "{0}" uses this, so each run is labelled, for example, "6010
         * amoad".
         */
        override fun toString() = "$key $standIn"
    }

    companion object {
        /**
         * Each Network is wrapped in a one-element array, since the runner passes each array's
         * items as the constructor's arguments.
         */
        @JvmStatic
        @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
        fun networks() = listOf(
                Network("6008", "five", { """"app_id": "a", "slot_id": "$it"""" }, """"app_id": "a"""", "fail", true, false),
                Network("6009", "nend", { """"api_key": "$it", "adspot_id": "1"""" }, """"api_key": "k"""", "failed NO_AD", true, false),
                Network("6010", "amoad", { """"sid": "$it"""" }, """"tag": "t"""", "failed NO_AD", true, true),
                Network("6016", "facebook", { """"placement_id": "$it"""" }, "", "failed NO_AD", false, false),
                Network("6017", "pangle", { """"appid": "a", "ad_slot_id": "$it"""" }, """"appid": "a"""", "failed NO_AD", true, false),
                Network("6019", "google", { """"ad_unit_id": "$it"""" }, "", "failed NO_AD", true, true),
                Network("6020", "mopub", { """"ad_unit_id": "$it"""" }, "", "failed NO_AD", false, false),
        ).map { arrayOf<Any>(it) }
    }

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

    /** Settings naming this network for a new app id; with interval 3 the no-fill check fires at once. */
    private fun appId(job: String, params: String? = null, interval: Int = 300): String {
        // The app id is the job letter plus the network key, for example "r6010". Each test and
        // network therefore gets its own settings file and, since params builds the slot id from
        // it, its own slot id.
        val appId = "$job${network.key}"
        // With params null, the network's full options for this app id are used; a test passes
        // network.missing to leave a required option out, and "" gives an empty params object.
        folder.newFile("$appId.json").writeText("""{"load_mode": 1, "events": {"ad_nofill": {"interval": $interval}},
            "adnetworks": [{"adnetwork_key": "${network.key}", "params": {${params ?: network.params(appId)}}}]}""")
        return appId
    }

    private fun reward(appId: String) = AdfurikunMovieReward(appId, activity).apply {
        adfurikunMovieRewardListener = recordingRewardListener(events)
        onResume()
        load()
    }

    /**
     * Beyond the reward listener's callbacks, this one also records "showing" and "click".
     */
    private fun inter(appId: String) = AdfurikunInter(appId, activity).apply {
        setAdfurikunInterListener(object : AdfurikunInterListener {
            override fun onPrepareSuccess() { events.add("prepared") }
            override fun onPrepareFailure(error: AdfurikunMovieError?) { events.add("failed ${error?.errorType}") }
            override fun onStartShowing(data: InterData) { events.add("showing ${data.getAdfurikunAppId()}") }
            override fun onStartPlaying(data: InterData) { events.add("start ${data.getAdfurikunAppId()}") }
            override fun onFinishedPlaying(data: InterData) { events.add("finish ${data.getAdfurikunAppId()}") }
            override fun onFailedPlaying(data: InterData) { events.add("fail ${data.getAdfurikunAppId()}") }
            override fun onAdClose(data: InterData) { events.add("close ${data.getAdfurikunAppId()}") }
            override fun onClick(data: InterData) { events.add("click ${data.getAdfurikunAppId()}") }
        })
        onResume()
        load()
    }

    private fun untilAnEvent() = runUntil("a listener event") {
        // Each pass moves the clock 3 s so a no-fill check that is due can fire.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3))
        events.isNotEmpty()
    }

    @Test
    fun rewardedVideoPlaysToTheEnd() {
        val appId = appId("r")
        val reward = reward(appId)
        runUntil("prepared") { reward.isPrepared }
        reward.play()
        runUntil("close") { "close $appId" in events }
        assertEquals(listOf("prepared", "start $appId", "finish $appId", "close $appId"), events.take(4))
        reward.onDestroy()
    }

    @Test
    fun interstitialShowsPlaysToTheEndAndReportsClicksWhereTheNetworkDoes() {
        val appId = appId("i")
        val inter = inter(appId)
        runUntil("prepared") { inter.isPrepared() }
        inter.play()
        runUntil("close") { "close $appId" in events }
        // The interstitial must report showing before start; take(5) ignores anything recorded
        // after the close.
        assertEquals(listOf("prepared", "showing $appId", "start $appId", "finish $appId", "close $appId"), events.take(5))
        // This runs the click action kept from the last show after the ad has closed. In the AMoAd
        // stub, a close does not change the show count, so that click is still reported.
        StandIn.clickShownAd()
        assertEquals(network.clicks, "click $appId" in events)
        inter.onDestroy()
    }

    @Test
    fun aMissingOptionLeavesTheNetworkUnprepared() {
        // Interval 3 lets the no-fill check end the load when the incomplete options keep the
        // network from ever reporting.
        val reward = reward(appId("m", network.missing, 3))
        untilAnEvent()
        assertEquals("failed NO_AD", events.first())
        assertFalse(reward.isPrepared)
        reward.onDestroy()
    }

    @Test
    fun aFailedLoadReachesTheListenerAsTheWorkerReportsIt() {
        // The failure is armed before load(), so the network's first load takes it.
        StandIn.failNextLoad(network.standIn)
        // The no-fill check counts 3 s on its first pass: with 6 s it cannot overtake a network's
        // own report of the failed load, and still ends the load of a network that reports none.
        val appId = appId("f", interval = 6)
        val reward = reward(appId)
        untilAnEvent()
        // Five reports the failed load as "fail <app id>", while the others report "failed NO_AD".
        // Dropping the suffix lets both compare, for example "fail f6008" becomes "fail".
        assertEquals(network.failedLoad, events.first().removeSuffix(" $appId"))
        // Only networks flagged sendsLoadError are expected to send the load_error event, with
        // their own adnetwork_key in it.
        if (network.sendsLoadError) {
            runUntil("the load error event") {
                server.events.any { "\"load_error\"" in it && "\"adnetwork_key\":\"${network.key}\"" in it }
            }
        }
        reward.onDestroy()
    }

    @Test
    fun aShowErrorReachesTheListenerAsAFailedPlay() {
        val appId = appId("s")
        val reward = reward(appId)
        runUntil("prepared") { reward.isPrepared }
        // The show failure is armed only after the ad is prepared, so the load stays unaffected
        // and only play() fails.
        StandIn.failNextShow(network.standIn)
        reward.play()
        runUntil("the failed play") { "fail $appId" in events }
        assertEquals(listOf("prepared", "fail $appId"), events.take(2))
        reward.onDestroy()
    }
}
