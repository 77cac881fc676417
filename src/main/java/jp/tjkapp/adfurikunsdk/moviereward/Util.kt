/*
 * Static helpers for an ad SDK: dp and pixel conversion, fitting ad sizes to 16:9 or 9:16, reading
 * manifest meta-data, network and locale checks, opening URLs in an external browser and posting
 * work to the main thread. All members sit in a companion object, and most carry @JvmStatic so
 * Java callers can use them as static methods. They share no state. The browser and threading
 * helpers depend on AdfurikunSdk's app context and main-thread handler, and skip the call when
 * those are null.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Point
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import com.glossomadslib.util.GlossomAdsUtils
import java.util.Locale
import java.util.regex.Pattern

class Util {
    companion object {
        @JvmStatic
        fun convertDpToPx(context: Context?, dp: Int): Int {
            // Returns 0 when the context or its metrics are null; the product is truncated, so 10
            // dp at density 2.75 gives 27.
            context?.resources?.displayMetrics?.let {
                return (dp * it.density).toInt()
            }
            return 0
        }

        @JvmStatic
        fun convertNativeAdSize16_9(width: Int, height: Int): IntArray {
            val sizeData = IntArray(2)
            val fWidth = width.toFloat()
            val fHeight = height.toFloat()
            val currentRatio = fWidth / fHeight
            // 1.7777778 is 16/9. A box wider than 16:9 keeps its height and narrows, so 400x200
            // gives 355x200. Otherwise it keeps its width and height becomes width*9/16, so
            // 320x320 gives 320x180.
            if (currentRatio > 1.7777778f) {
                sizeData[0] = (fWidth / currentRatio * 1.7777778f).toInt()
                sizeData[1] = height
            } else {
                sizeData[0] = width
                sizeData[1] = (fHeight / 1.7777778f * currentRatio).toInt()
            }
            return sizeData
        }

        @JvmStatic
        fun convertNativeAdSize9_16(width: Int, height: Int): IntArray {
            val sizeData = IntArray(2)
            val fWidth = width.toFloat()
            val fHeight = height.toFloat()
            val currentRatio = fWidth / fHeight
            // 0.5625 is 9/16. A box wider than 9:16 keeps its height, so 400x400 gives 225x400.
            // Otherwise height becomes width/0.5625, so 90x320 gives 90x160.
            if (currentRatio > 0.5625f) {
                sizeData[0] = (fHeight * 0.5625f).toInt()
                sizeData[1] = height
            } else {
                sizeData[0] = width
                sizeData[1] = (fWidth / 0.5625f).toInt()
            }
            return sizeData
        }

        @JvmStatic
        fun convertPxToDp(context: Context, px: Int): Int {
            // Adding 0.5 before truncating rounds to nearest, so 27 px at density 2 gives 14.
            return (px / context.resources.displayMetrics.density + 0.5).toInt()
        }

        @JvmStatic
        fun createViewHolder(context: Context?, originWidth: Int, originHeight: Int): AdfurikunViewHolder {
            var curWidth = originWidth
            var curHeight = originHeight

            // With a context, each nonpositive side falls back to 160x90 dp on its own. Without
            // one, a fixed 480x270 replaces both given sizes.
            if (null != context) {
                if (curWidth <= 0) {
                    curWidth = GlossomAdsUtils.convertDpToPixel(context, 160).toInt()
                }

                if (curHeight <= 0) {
                    curHeight = GlossomAdsUtils.convertDpToPixel(context, 90).toInt()
                }
            } else {
                curWidth = 480
                curHeight = 270
            }

            return AdfurikunViewHolder(curWidth, curHeight)
        }

        @JvmStatic
        fun getBundle(context: Context): Bundle? {
            var bundle: Bundle? = null
            // A missing package or any other exception yields null, and so does a manifest with no
            // meta-data.
            try {
                context.let {
                    val ai = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                    bundle = ai.metaData
                }
            } catch (e: Exception) {
            }
            return bundle
        }

        // 1 for Wi-Fi, 0 for any other or no active network
        @JvmStatic
        fun getConnectionState(mng: ConnectivityManager?): Int {
            mng?.activeNetworkInfo?.let {
                return if (it.type == ConnectivityManager.TYPE_WIFI) {
                    1
                } else {
                    0
                }
            }
            return 0
        }

        @JvmStatic
        val currentCountryCode: String
            get() {
                val locale = Locale.getDefault()
                // Only Japanese maps to "ja"; every other language gives "en", whatever the
                // country.
                return if ("ja" == locale.language) "ja" else "en"
            }

        @JvmStatic
        fun getNativeAdRatioFromRelative(relativeX: Int, relativeY: Int): Float {
            // The ratio is scaled so 16:9 gives 1.0 and 4:3 gives 0.75; any nonpositive input
            // gives 1.0.
            return if (relativeX > 0 && relativeY > 0) {
                (relativeX.toFloat() / relativeY.toFloat()) / 1.7777778f
            } else 1.0f
        }

        // true when the Facebook SDK on the classpath has no NativeBannerAd
        @JvmStatic
        fun isFBLowerVersion(): Boolean {
                return try {
                    // Probing by name checks for the class without a compile-time link to it.
                    Class.forName("com.facebook.ads.NativeBannerAd")
                    false
                } catch (exp: java.lang.ClassNotFoundException) {
                    true
                }
            }

        @JvmStatic
        fun isValidText(text: String, pattern: String): Boolean {
            // matches() needs the whole text to match, so "abc" fails against "b". An invalid
            // pattern throws to the caller.
            val pattern = Pattern.compile(pattern)
            val matcher = pattern.matcher(text)

            return matcher.matches()
        }

        @JvmStatic
        fun openExternalBrowser(uri: Uri?): Boolean {
            if (null == uri) return false

            val intent = Intent(Intent.ACTION_VIEW).apply {
                // NEW_TASK is required because the activity is started from the application
                // context, not from an activity.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                data = uri
            }

            // Only ActivityNotFoundException is turned into false.
            try {
                AdfurikunSdk.getAppContext()?.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                LogUtil.debug_e("adfurikun", "" + e.message)
                return false
            }

            return true
        }

        @JvmStatic
        fun runOnUiThread(runnable: Runnable) {
            // The runnable always runs later, even when called on the main thread.
            AdfurikunSdk.mainThreadHandler?.post(runnable)
        }

        @JvmStatic
        fun openExternalBrowser(url: String): Boolean {
            // Uri.parse does no validation, so a malformed string can end in
            // ActivityNotFoundException and false.
            return openExternalBrowser(Uri.parse(url))
        }

        fun screenWidthSize(activity: Activity?): Int {
            // Returns 0 with no activity; getSize leaves out system decorations.
            val display = activity?.windowManager?.defaultDisplay
            val point = Point()
            return if (display != null) {
                display.getSize(point)
                point.x
            } else {
                0
            }
        }

        fun getDisplaySize(context: Context?): Point {
            val size = Point()
            if (context != null) {
                val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                // getRealSize, from API 17, includes system bars. A null context leaves the point
                // at 0x0.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    wm.defaultDisplay.getRealSize(size)
                } else {
                    wm.defaultDisplay.getSize(size)
                }
            }
            return size
        }

        fun convertJSONBooleanToInt(json: Any, falseValue : Int, trueValue : Int, defaultValue: Int) : Int {
            return try {
                // An Int passes through unchanged and unchecked. A String such as "true" falls to
                // the default.
                when (json) {
                    is Int -> json
                    is Boolean -> if (json) trueValue else falseValue
                    else -> defaultValue
                }
            } catch (e: Exception) {
                defaultValue
            }
        }
    }
}
