/*
 * Runs each ad format of the SDK end to end inside a Robolectric test, on one Activity. The
 * formats run in a fixed order: rewarded video, interstitial, banner, rectangle and native, then
 * MoPubPart for the MoPub adapter classes. Every listener callback goes through print, which
 * writes a line and also appends it to events. Each step waits on a condition over that list, or
 * on the ad's own prepared flag, before making its next call. Since events is never cleared, each
 * wait matches a prefix or app id belonging to its own format, so lines from an earlier step
 * cannot satisfy a later wait.
 */
package example

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunBanner
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunBannerAdInfo
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunBannerLoadListener
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunBannerVideoListener
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunInter
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunInterListener
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieError
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieReward
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieRewardListener
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunNativeAd
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunNativeAdInfo
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunNativeAdLoadListener
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunNativeAdVideoListener
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunRectangle
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunRectangleAdInfo
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunRectangleLoadListener
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunRectangleVideoListener
import jp.tjkapp.adfurikunsdk.moviereward.InterData
import jp.tjkapp.adfurikunsdk.moviereward.MovieRewardData
import jp.tjkapp.adfurikunsdk.moviereward.Util
import jp.tjkapp.adfurikunsdk.moviereward.runUntil
import jp.tjkapp.adfurikunsdk.moviereward.startSettingsServer
import jp.tjkapp.adfurikunsdk.moviereward.tap
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.StandIn
import org.robolectric.shadows.ShadowSystemClock
import java.io.File
import java.time.Duration

/**
 * The example app, run under Robolectric (see README): it starts the settings server stand-in on
 * stubs/settings, then loads and shows each format for an app id whose settings name its networks,
 * and prints every listener callback.
 */
@RunWith(RobolectricTestRunner::class)
class Example {
    /**
     * Holds every callback line in arrival order. The waits below read it by exact match, by
     * prefix or by count. MoPubPart's lines are added here too, through the print reference handed
     * to it in run.
     */
    private val events = mutableListOf<String>()

    /**
     * As a member, this print shadows Kotlin's top-level print throughout the class, so each
     * listener line is both written out and recorded. It calls println rather than print, which
     * keeps it from calling itself.
     */
    private fun print(event: String) {
        println("example: $event")
        events.add(event)
    }

    @Test
    fun run() {
        // The server is started before the Activity or any ad object exists. The finally block
        // below stops it even when a step throws.
        val server = startSettingsServer(File("stubs/settings"))
        // setup() takes the Activity through its creation and resume callbacks, so its
        // android.R.id.content root exists when the view formats attach to it.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        try {
            // The steps share one Activity and one events list and must keep this order. MoPubPart
            // reuses the same five app ids afterwards.
            rewardedVideo(activity)
            interstitial(activity)
            banner(activity)
            rectangle(activity)
            nativeAd(activity)
            MoPubPart(activity, ::print).run()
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
        // The object gets onResume before load and onDestroy only after the close line is logged,
        // so loading and playing both happen between the two lifecycle calls.
        reward.onResume()
        reward.load()
        // This waits on the object's own isPrepared flag, not on the onPrepareSuccess line, so a
        // logged onPrepareFailure does not make this condition true.
        runUntil("the rewarded video") { reward.isPrepared }
        reward.play()
        // The expected line is built from the app id that the listener reads out of
        // MovieRewardData, so it matches only when that data carries example_reward.
        runUntil("the rewarded video to close") { "reward onAdClose example_reward" in events }
        reward.onDestroy()
    }

    // Plays twice (the network ready first, then the other one), then clicks the ad shown last.
    private fun interstitial(activity: Activity) {
        val inter = AdfurikunInter("example_inter", activity)
        inter.setAdfurikunInterListener(object : AdfurikunInterListener {
            override fun onPrepareSuccess() = print("inter onPrepareSuccess")
            override fun onPrepareFailure(error: AdfurikunMovieError?) =
                    print("inter onPrepareFailure ${error?.errorMessage}")
            override fun onStartShowing(data: InterData) = print("inter onStartShowing ${data.getAdfurikunAppId()}")
            override fun onStartPlaying(data: InterData) = print("inter onStartPlaying ${data.getAdfurikunAppId()}")
            override fun onFinishedPlaying(data: InterData) =
                    print("inter onFinishedPlaying ${data.getAdfurikunAppId()}")
            override fun onFailedPlaying(data: InterData) = print("inter onFailedPlaying ${data.getAdfurikunAppId()}")
            override fun onAdClose(data: InterData) = print("inter onAdClose ${data.getAdfurikunAppId()}")
            override fun onClick(data: InterData) = print("inter onClick ${data.getAdfurikunAppId()}")
        })
        inter.onResume()
        inter.load()
        for (play in 1..2) {
            // isPrepared is checked again before each play, so the second play waits for the
            // object to be ready again after the first close.
            runUntil("the interstitial") { inter.isPrepared() }
            inter.play()
            // The close count must equal the pass number. After play 1 the count is 1; on pass 2
            // the wait ends only when a second close line brings it to 2.
            runUntil("the interstitial to close") { events.count { it == "inter onAdClose example_inter" } == play }
        }
        StandIn.clickShownAd()
        inter.onDestroy()
    }

    private fun banner(activity: Activity) {
        // The 320 by 50 dp size is converted to pixels for the Activity's display density before
        // the banner is built.
        val banner = AdfurikunBanner(activity, "example_banner",
                Util.convertDpToPx(activity, 320), Util.convertDpToPx(activity, 50))
        banner.setAdfurikunBannerLoadListener(object : AdfurikunBannerLoadListener {
            override fun onBannerLoadFinish(adInfo: AdfurikunBannerAdInfo?, appId: String?) =
                    print("banner onBannerLoadFinish $appId from ${adInfo?.adNetworkKey}")
            override fun onBannerLoadError(error: AdfurikunMovieError?, appId: String?) =
                    print("banner onBannerLoadError $appId ${error?.errorMessage}")
        })
        banner.setAdfurikunBannerVideoListener(object : AdfurikunBannerVideoListener {
            override fun onBannerViewPlayStart(appId: String?) = print("banner onBannerViewPlayStart $appId")
            override fun onBannerViewPlayFinish(appId: String?, isVideoAd: Boolean) =
                    print("banner onBannerViewPlayFinish $appId isVideoAd=$isVideoAd")
            override fun onBannerViewPlayFail(appId: String?, error: AdfurikunMovieError?) =
                    print("banner onBannerViewPlayFail $appId ${error?.errorMessage}")
            override fun onBannerViewClicked(appId: String?) = print("banner onBannerViewClicked $appId")
        })
        banner.load()
        // The prefix matches both onBannerLoadFinish and onBannerLoadError, so this wait ends on a
        // failed load as well as a successful one.
        runUntil("the banner") { events.any { it.startsWith("banner onBannerLoad") } }
        // A null view ends the banner step here, before the view is attached, played or removed.
        val view = banner.getBannerView() ?: return
        val root = activity.findViewById<ViewGroup>(android.R.id.content)
        root.addView(view)
        banner.play()
        // The banner's view is checked for being seen every half second.
        runUntil("the banner to be seen") {
            // Time moves only when this condition is checked, and each check advances the
            // Robolectric system clock by 500 ms. For example, four checks move it 2 seconds.
            ShadowSystemClock.advanceBy(Duration.ofMillis(500))
            "banner onBannerViewPlayStart example_banner" in events
        }
        // performClick calls the view's click listener directly, with no touch sequence, and the
        // next wait needs the exact click line for example_banner.
        view.performClick()
        runUntil("the click") { "banner onBannerViewClicked example_banner" in events }
        root.removeView(view)
        // Once the view has left the content root, the clock keeps moving 500 ms per check until a
        // play-finish line arrives. The prefix accepts any app id and either isVideoAd value.
        runUntil("the banner to go") {
            ShadowSystemClock.advanceBy(Duration.ofMillis(500))
            events.any { it.startsWith("banner onBannerViewPlayFinish") }
        }
        banner.remove()
    }

    private fun rectangle(activity: Activity) {
        // The 300 by 250 size is passed as given, without the dp conversion the banner uses. The
        // native ad below passes 320 by 180 the same way.
        val rectangle = AdfurikunRectangle(activity, "example_rectangle", 300, 250)
        rectangle.adfurikunRectangleLoadListener = object : AdfurikunRectangleLoadListener {
            override fun onRectangleLoadFinish(adfurikunRectangleAdInfo: AdfurikunRectangleAdInfo?, adfurikunAppId: String?) =
                    print("rectangle onRectangleLoadFinish $adfurikunAppId network ${adfurikunRectangleAdInfo?.adNetworkKey}")
            override fun onRectangleLoadError(adfurikunMovieError: AdfurikunMovieError?, adfurikunAppId: String?) =
                    print("rectangle onRectangleLoadError $adfurikunAppId ${adfurikunMovieError?.errorMessage}")
        }
        rectangle.adfurikunRectangleVideoListener = object : AdfurikunRectangleVideoListener {
            override fun onRectangleViewPlayStart(adfurikunAppId: String?) = print("rectangle onRectangleViewPlayStart $adfurikunAppId")
            override fun onRectangleViewPlayFinish(adfurikunAppId: String?, isVideoAd: Boolean) =
                    print("rectangle onRectangleViewPlayFinish $adfurikunAppId video $isVideoAd")
            override fun onRectangleViewPlayFail(adfurikunAppId: String?, adfurikunMovieError: AdfurikunMovieError?) =
                    print("rectangle onRectangleViewPlayFail $adfurikunAppId ${adfurikunMovieError?.errorMessage}")
            override fun onRectangleViewClicked(adfurikunAppId: String?) = print("rectangle onRectangleViewClicked $adfurikunAppId")
        }
        rectangle.load()
        // This prefix matches load finish and load error alike, so play is called after either
        // outcome.
        runUntil("the rectangle") { events.any { it.startsWith("rectangle onRectangleLoad") } }
        rectangle.play()
        // showAndTap attaches the view, moves time forward and taps it, then waits for the exact
        // click line built from example_rectangle.
        showAndTap(activity, rectangle.rectangleView, "rectangle onRectangleViewClicked example_rectangle")
        rectangle.onDestroy()
    }

    private fun nativeAd(activity: Activity) {
        val nativeAd = AdfurikunNativeAd(activity, "example_native", 320, 180)
        nativeAd.setAdfurikunNativeAdLoadListener(object : AdfurikunNativeAdLoadListener {
            override fun onNativeAdLoadFinish(info: AdfurikunNativeAdInfo?, appId: String?) =
                    print("native onNativeAdLoadFinish $appId network ${info?.adNetworkKey}: ${info?.title} / ${info?.description}")
            override fun onNativeAdLoadError(error: AdfurikunMovieError?, appId: String?) =
                    print("native onNativeAdLoadError $appId ${error?.errorMessage}")
        })
        nativeAd.setAdfurikunNativeAdVideoListener(object : AdfurikunNativeAdVideoListener {
            override fun onNativeAdViewPlayStart(appId: String?) = print("native onNativeAdViewPlayStart $appId")
            override fun onNativeAdViewPlayFinish(appId: String?, isCompleteRead: Boolean) =
                    print("native onNativeAdViewPlayFinish $appId complete $isCompleteRead")
            override fun onNativeAdViewPlayFail(appId: String?, error: AdfurikunMovieError?) =
                    print("native onNativeAdViewPlayFail $appId ${error?.errorMessage}")
            override fun onNativeAdViewClicked(appId: String?) = print("native onNativeAdViewClicked $appId")
        })
        nativeAd.load()
        runUntil("the native ad") { events.any { it.startsWith("native onNativeAdLoad") } }
        nativeAd.play()
        showAndTap(activity, nativeAd.nativeAdView, "native onNativeAdViewClicked example_native")
        nativeAd.remove()
    }

    // Puts a view ad on screen, lets time pass until it has been seen, and taps it.
    private fun showAndTap(activity: Activity, view: View?, clicked: String) {
        // When the view is null this returns at once, so the clock is not advanced and no tap is
        // made.
        view ?: return
        activity.findViewById<ViewGroup>(android.R.id.content).addView(view)
        // The line count is taken after the view is attached, and the wait ends on the first new
        // line of any kind. For example, with 14 lines logged it ends when a 15th arrives,
        // whatever that line is.
        val seen = events.size
        runUntil("the ad to be seen") {
            ShadowSystemClock.advanceBy(Duration.ofMillis(500))
            events.size > seen
        }
        tap(view)
        // Only the full click line for this format's app id ends this wait, so a click reported
        // for another app id would not count.
        runUntil("the tap") { clicked in events }
    }
}
