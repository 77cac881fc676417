/*
 * Stand-in for Five's SDK (public API, com.elvovia.ad), written for this project from how the project calls it,
 * not the vendor's code.
 */
package com.elvovia.ad;

import android.app.Activity;

/** A full-screen rewarded video (see FiveFullScreenAd). */
public class FiveAdVideoReward extends FiveFullScreenAd {
    public FiveAdVideoReward(Activity activity, String slotId) {
        super(slotId);
    }
}
