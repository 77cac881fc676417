/*
 * Stand-in for Five's SDK (public API, com.elvovia.ad), written for this project from how the project calls it,
 * not the vendor's code.
 */
package com.elvovia.ad;

import android.content.Context;

/**
 * A native ad. getState, setListener(FiveAdListener) and loadAdAsync are public with exactly these
 * signatures because workers reach them by reflection. Nothing in the project shows this ad, so it
 * only loads.
 */
public class FiveAdNative implements FiveAdInterface {
    private final String slotId;
    private final FiveStandInAd ad = new FiveStandInAd(this);

    public FiveAdNative(Context context, String slotId) {
        this.slotId = slotId;
    }

    @Override
    public String getSlotId() {
        return slotId;
    }

    @Override
    public CreativeType getCreativeType() {
        return CreativeType.IMAGE;
    }

    @Override
    public void enableSound(boolean enable) {
        ad.enableSound(enable);
    }

    public FiveAdState getState() {
        return ad.getState();
    }

    public void setListener(FiveAdListener listener) {
        ad.setListener(listener);
    }

    public void loadAdAsync() {
        ad.loadAdAsync();
    }
}
