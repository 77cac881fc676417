package jp.tjkapp.adfurikunsdk.moviereward

import android.view.View
import com.google.android.gms.ads.formats.UnifiedNativeAd

/** A loaded AdMob native ad (LightAdWorker_6019): its texts, and the worker's view of it. */
internal class AdMobParts(private val worker: LightAdWorker_6019, private val ad: UnifiedNativeAd) : LightAdParts {
    override val title: String?
        get() = ad.headline

    override val description: String?
        get() = ad.body

    /**
     * The view comes from the worker, not the ad, and may be null.
     */
    override val adView: View?
        get() = worker.getAdView()
}
