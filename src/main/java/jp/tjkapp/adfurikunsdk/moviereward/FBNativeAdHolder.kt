package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.ads.AdListener
import com.facebook.ads.NativeAdBase

/**
 * What the Facebook native ad wrappers share: one ad at a time (load() releases the last one), the
 * listener its callbacks go to, and the texts of its view.
 */
internal abstract class FBNativeAdHolder<T : NativeAdBase> {
    /**
     * Handed to each ad when load() creates it; a later change does not reach an ad already
     * loading.
     */
    private var adListener: AdListener? = null
    protected var ad: T? = null
        private set

    /**
     * False with no ad, or with one still loading.
     */
    val isLoaded: Boolean
        get() = ad?.isAdLoaded == true

    fun setNativeAdListener(listener: AdListener?) {
        adListener = listener
    }

    fun load(activity: Activity, placementId: String) {
        // The last ad is destroyed first, so at most one ad is held.
        release()
        ad = newAd(activity, placementId).also {
            it.setAdListener(adListener)
            it.loadAd()
        }
    }

    protected abstract fun newAd(activity: Activity, placementId: String): T

    /** A vertical layout with the ad's headline over its body text. */
    protected fun textLayout(activity: Activity, loaded: T) = LinearLayout(activity).apply {
        orientation = LinearLayout.VERTICAL
        // Headline before body text; subclasses add their own views at index 0 above them.
        addView(TextView(activity).apply { text = loaded.adHeadline })
        addView(TextView(activity).apply { text = loaded.adBodyText })
    }

    open fun release() {
        ad?.destroy()
        ad = null
    }
}
