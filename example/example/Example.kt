package example

import android.app.Activity
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieError
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieReward
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieRewardListener
import jp.tjkapp.adfurikunsdk.moviereward.MovieRewardData
import jp.tjkapp.adfurikunsdk.moviereward.runUntil
import jp.tjkapp.adfurikunsdk.moviereward.startSettingsServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * The example app, run under Robolectric (see README): it starts the settings server stand-in on
 * stubs/settings, then loads and shows each format for an app id whose settings name its networks,
 * and prints every listener callback.
 */
@RunWith(RobolectricTestRunner::class)
class Example {
    private val events = mutableListOf<String>()

    private fun print(event: String) {
        println("example: $event")
        events.add(event)
    }

    @Test
    fun run() {
        val server = startSettingsServer(File("stubs/settings"))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        try {
            rewardedVideo(activity)
        } finally {
            server.stop()
        }
    }

    private fun rewardedVideo(activity: Activity) {
        val reward = AdfurikunMovieReward("example_reward", activity)
        reward.adfurikunMovieRewardListener = object : AdfurikunMovieRewardListener {
            override fun onPrepareSuccess() = print("reward onPrepareSuccess")
            override fun onPrepareFailure(adfurikunMovieError: AdfurikunMovieError?) =
                    print("reward onPrepareFailure ${adfurikunMovieError?.errorMessage}")
            override fun onStartPlaying(movieRewardData: MovieRewardData) =
                    print("reward onStartPlaying ${movieRewardData.adfurikunAppId}")
            override fun onFinishedPlaying(movieRewardData: MovieRewardData) =
                    print("reward onFinishedPlaying ${movieRewardData.adfurikunAppId}")
            override fun onFailedPlaying(movieRewardData: MovieRewardData) =
                    print("reward onFailedPlaying ${movieRewardData.adfurikunAppId}")
            override fun onAdClose(movieRewardData: MovieRewardData) =
                    print("reward onAdClose ${movieRewardData.adfurikunAppId}")
        }
        reward.onResume()
        reward.load()
        runUntil("the rewarded video") { reward.isPrepared }
        reward.play()
        runUntil("the rewarded video to close") { "reward onAdClose example_reward" in events }
        reward.onDestroy()
    }
}
