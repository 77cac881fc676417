package jp.tjkapp.adfurikunsdk.moviereward

import android.util.Log

/**
 * The library's log: every line goes to android.util.Log under the tag it is given.
 */
class LogUtil {
    companion object {
        @JvmStatic
        fun debug(tag: String, message: String) {
            Log.d(tag, message)
        }

        @JvmStatic
        fun debug_e(tag: String, message: String) {
            Log.e(tag, message)
        }

        @JvmStatic
        fun debug_e(tag: String, message: String, e: Throwable) {
            Log.e(tag, message, e)
        }

        @JvmStatic
        fun debug_e(tag: String, e: Throwable) {
            // The message is the throwable's toString, and the stack trace is logged with it.
            Log.e(tag, e.toString(), e)
        }

        // Detailed trace of the mediation's inner steps.
        @JvmStatic
        fun detail(tag: String, message: String) {
            Log.v(tag, message)
        }

        @JvmStatic
        fun detail_i(tag: String, message: String) {
            Log.i(tag, message)
        }
    }
}
