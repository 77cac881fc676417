package jp.tjkapp.adfurikunsdk.moviereward

import android.view.View
import com.facebook.ads.NativeAdBase

/**
 * A loaded Facebook native or native banner ad (LightAdWorker_6016), for a view of the given size:
 * its texts, and the worker's view of it.
 */
internal class FanParts(
        private val worker: LightAdWorker_6016,
        private val ad: NativeAdBase,
        @Suppress("UNUSED_PARAMETER") width: Int,
        @Suppress("UNUSED_PARAMETER") height: Int
) : LightAdParts {
    /**
     * Read from the ad on each access rather than copied when made.
     */
    override val title: String?
        get() = ad.adHeadline

    override val description: String?
        get() = ad.adBodyText

    /**
     * Taken from the worker on each read, so it follows whatever view the worker holds then.
     */
    override val adView: View?
        get() = worker.getAdView()
}
