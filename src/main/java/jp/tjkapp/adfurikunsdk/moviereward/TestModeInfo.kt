package jp.tjkapp.adfurikunsdk.moviereward

import android.provider.Settings
import com.glossomadslib.util.GlossomAdsUtils

/**
 * How this device is named to ad networks that serve test ads only to registered devices.
 */
object TestModeInfo {
    // The device id (ANDROID_ID), or null before the library has a context or when there is none.
    val testDeviceKey: String?
        get() = AdfurikunSdk.getAppContext()?.let {
            Settings.Secure.getString(it.contentResolver, Settings.Secure.ANDROID_ID)
        }

    // The device as Audience Network registers test devices: a hash of the device id, not the id.
    val fanHash: String?
        get() = testDeviceKey?.let { GlossomAdsUtils.convertToSHA1(it) }
}
