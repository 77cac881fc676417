/*
 * Stand-in for Five's SDK (public API, com.five_corp.ad), written for this project from how the project calls it,
 * not the vendor's code.
 */
package com.five_corp.ad;

/**
 * Not part of Five's API: what FiveAdInterstitial and FiveAdVideoReward share. A full-screen video
 * ad: load with loadAdAsync(), then show(); StandIn.clickShownAd() clicks it while shown.
 */
abstract class FiveFullScreenAd implements FiveAdInterface {
    private final String slotId;
    private final FiveStandInAd ad = new FiveStandInAd(this);

    FiveFullScreenAd(String slotId) {
        this.slotId = slotId;
    }

    @Override
    public String getSlotId() {
        return slotId;
    }

    @Override
    public CreativeType getCreativeType() {
        // Fixed here; the real ad reports its creative's type.
        return CreativeType.MOVIE;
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

    public void show() {
        ad.show();
    }
}
