/*
 * Registers itself with the activity's application and forwards only that activity's resume and
 * pause to the two given functions. unregister() must be called to stop them.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Hands the resume and pause of a view ad's activity to the ad, so that the networks' views
 * follow them.
 */
internal class ActivityLifecycle(private val activity: Activity?, private val onResume: () -> Unit,
                                 private val onPause: () -> Unit) : Application.ActivityLifecycleCallbacks {
    fun register() {
        // With a null activity, both register and unregister do nothing.
        activity?.application?.registerActivityLifecycleCallbacks(this)
    }

    fun unregister() {
        activity?.application?.unregisterActivityLifecycleCallbacks(this)
    }

    override fun onActivityResumed(a: Activity) {
        // The application reports every one of its activities, so an identity check keeps only the
        // given one.
        if (a === activity) onResume()
    }

    override fun onActivityPaused(a: Activity) {
        if (a === activity) onPause()
    }

    /**
     * The other lifecycle events are ignored.
     */
    override fun onActivityCreated(a: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(a: Activity) {}
    override fun onActivityStopped(a: Activity) {}
    override fun onActivitySaveInstanceState(a: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(a: Activity) {}
}
