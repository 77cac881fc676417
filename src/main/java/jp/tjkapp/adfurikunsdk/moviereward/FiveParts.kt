package jp.tjkapp.adfurikunsdk.moviereward

import android.view.View
import com.five_corp.ad.FiveAdNative

/** A loaded Five native ad (LightAdWorker_6018): its texts, and the view Five shows it in. */
internal class FiveParts(@Suppress("UNUSED_PARAMETER") adnWorker: LightAdWorker_6018, fiveAd: Any?) : LightAdParts {
    /**
     * A fiveAd that is not a FiveAdNative leaves every part null rather than throwing.
     */
    private val nativeAd = fiveAd as? FiveAdNative

    override val title: String?
        get() = nativeAd?.adTitle

    override val description: String?
        get() = nativeAd?.descriptionText

    override val adView: View?
        get() = nativeAd?.adView
}
