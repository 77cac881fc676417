/*
 * Stand-in for Five's SDK (public API, com.five_corp.ad), written for this project from how the project calls it,
 * not the vendor's code.
 */
package com.five_corp.ad;

import android.app.Activity;

/** A full-screen interstitial (see FiveFullScreenAd). */
public class FiveAdInterstitial extends FiveFullScreenAd {
    public FiveAdInterstitial(Activity activity, String slotId) {
        super(slotId);
    }
}
