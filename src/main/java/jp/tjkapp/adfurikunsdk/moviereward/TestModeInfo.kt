package jp.tjkapp.adfurikunsdk.moviereward

import android.provider.Settings
import com.glossomadslib.util.GlossomAdsUtils

/**
 * What the ad networks need to serve this device test ads.
 */
object TestModeInfo {
    // The key that names this device in a network's test settings: a digest of its Android ID,
    // or null while the library has no context or the device has no ID.
    val testDeviceKey: String?
        get() {
            // Computed on each access, not cached.
            val context = AdfurikunSdk.getAppContext() ?: return null
            val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            // A missing ID yields null.
            return androidId?.let { GlossomAdsUtils.convertToSHA1(it) }
        }
}
