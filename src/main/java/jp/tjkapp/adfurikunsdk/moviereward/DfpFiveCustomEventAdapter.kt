package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle

/**
 * Ad Manager's custom event for Five: LightAdWorker_6019 adds its extras (Five's app_id and
 * slot_id) to a rectangle's request, keyed by this class, when they are there.
 */
class DfpFiveCustomEventAdapter {
    companion object {
        /** True when the extras name both Five's app id and its slot. */
        @JvmStatic
        fun isContainsValue(bundle: Bundle): Boolean =
                !bundle.getString("app_id").isNullOrBlank() && !bundle.getString("slot_id").isNullOrBlank()
    }
}
