package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import standin.SettingsServer
import java.io.File

/** Starts the settings server stand-in on the directory and points the library at it. */
fun startSettingsServer(directory: File): SettingsServer {
    val server = SettingsServer(directory)
    // This points the library at this test's server, replacing any URL set by an earlier test.
    System.setProperty(GetInfo.SERVER_URL_PROPERTY, server.url)
    return server
}

/** Runs the main looper, and lets the library's worker thread run, until the condition holds. */
fun runUntil(what: String, timeoutMillis: Long = 10000, condition: () -> Boolean) {
    // The timeout uses wall time, because conditions may advance the shadow clock.
    val end = System.currentTimeMillis() + timeoutMillis
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) {
            return
        }
        if (System.currentTimeMillis() > end) {
            fail("timed out waiting for $what")
        }
        // Sleeping gives the library's worker thread real time to run.
        Thread.sleep(10)
    }
}

/** A rewarded-video listener that records each callback: "prepared", "failed NO_AD", "start <app id>", ... */
fun recordingRewardListener(events: MutableList<String>) = object : AdfurikunMovieRewardListener {
    override fun onPrepareSuccess() { events.add("prepared") }
    override fun onPrepareFailure(adfurikunMovieError: AdfurikunMovieError?) {
        // A null error is recorded as "failed null".
        events.add("failed ${adfurikunMovieError?.errorType}")
    }
    override fun onStartPlaying(movieRewardData: MovieRewardData) { events.add("start ${movieRewardData.adfurikunAppId}") }
    override fun onFinishedPlaying(movieRewardData: MovieRewardData) { events.add("finish ${movieRewardData.adfurikunAppId}") }
    override fun onFailedPlaying(movieRewardData: MovieRewardData) { events.add("fail ${movieRewardData.adfurikunAppId}") }
    override fun onAdClose(movieRewardData: MovieRewardData) { events.add("close ${movieRewardData.adfurikunAppId}") }
}

/** Taps an ad's view as a user would: on its first view that takes clicks. */
fun tap(view: View) {
    // The search is depth-first and takes the first view with a click listener. The !! fails when
    // there is none.
    fun clickable(view: View): View? = if (view.hasOnClickListeners()) view
        else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { clickable(group.getChildAt(it)) } }
    clickable(view)!!.performClick()
}
