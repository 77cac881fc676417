/*
 * Stand-in for Facebook Audience Network's SDK, written for this project from how the project
 * calls it (AdnetworkWorker_6016, BannerWorker_6016, LightAdWorker_6016, Util), not the vendor's code.
 */
package com.facebook.ads;

/** Extended as `object : S2SRewardedVideoAdListener() {` (AdnetworkWorker_6016). */
public abstract class S2SRewardedVideoAdListener implements AdListener {
    public S2SRewardedVideoAdListener() {
    }

    public abstract void onRewardedVideoCompleted();

    public abstract void onRewardedVideoClosed();

    public abstract void onRewardServerSuccess();

    public abstract void onRewardServerFailed();
}
