/*
 * Stand-in for Facebook Audience Network's SDK, written for this project from how the project
 * calls it (AdnetworkWorker_6016, BannerWorker_6016, LightAdWorker_6016, Util), not the vendor's code.
 */
package com.facebook.ads;

/** Any loaded ad: the workers read its placement id (ad.placementId). */
public interface Ad {
    String getPlacementId();
}
