package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

/**
 * Process-wide state of the library: the application context and the activity that the ad
 * classes were last created with, the main-thread handler, and the app's test-mode setting.
 */
class AdfurikunSdk {
    enum class Sound { DEFAULT, ENABLE, DISABLE }

    enum class Gender { OTHER, MALE, FEMALE }

    companion object {
        private var appContext: Context? = null
        // Set from the app's settings (AdInfo "test_mode"): every network is asked for test ads.
        internal var adNetworkTestMode = false

        // Each public ad class hands its activity here when it is created.
        @JvmStatic
        var currentActivity: Activity? = null
            /**
             * An activity also records its application context, which outlives it; setting null
             * keeps the last context.
             */
            internal set(value) {
                field = value
                value?.let { appContext = it.applicationContext }
            }

        /**
         * Made on first use; every post through it runs on the main looper.
         */
        @JvmStatic
        val mainThreadHandler: Handler? by lazy { Handler(Looper.getMainLooper()) }

        @JvmStatic
        fun getAppContext(): Context? = appContext

        @JvmStatic
        fun isAdNetworkTestMode(): Boolean = adNetworkTestMode
    }
}
