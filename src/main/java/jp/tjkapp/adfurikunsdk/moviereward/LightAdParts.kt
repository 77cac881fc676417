package jp.tjkapp.adfurikunsdk.moviereward

import android.view.View

/**
 * What a light worker hands over with a loaded native or rectangle ad (in its info): the ad's own
 * title and description, and the view that shows it.
 */
internal interface LightAdParts {
    /**
     * A null adView makes getShownView fall back to the worker's own getAdView().
     */
    val title: String?
    val description: String?
    val adView: View?
}
