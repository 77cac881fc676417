/*
 * Stand-in for Facebook Audience Network's SDK, written for this project from how the project
 * calls it (AdnetworkWorker_6016, BannerWorker_6016, LightAdWorker_6016, Util), not the vendor's code.
 */
package com.facebook.ads;

/**
 * Present so that Util.isFBLowerVersion() (Class.forName("com.facebook.ads.NativeBannerAd"))
 * finds it and the workers take the newer SDK's path. LightAdWorker_6016 reads placementId on the
 * native banner ad its wrapper hands back, hence Ad. No in-build line creates or loads one, so
 * nothing more is declared here: the wrapper that does (FBHighNativeBannerAd) adds what it calls.
 */
public class NativeBannerAd implements Ad {
    private final String placementId;

    NativeBannerAd(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
