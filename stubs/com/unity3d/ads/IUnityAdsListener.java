/*
 * Stand-in for Unity Ads' SDK, written for this project from how the project calls it,
 * not the vendor's code.
 */
package com.unity3d.ads;

/** The one global listener of UnityAds (UnityAds.setListener). */
public interface IUnityAdsListener {
    void onUnityAdsReady(String placementId);

    void onUnityAdsStart(String placementId);

    void onUnityAdsFinish(String placementId, UnityAds.FinishState result);

    void onUnityAdsError(UnityAds.UnityAdsError error, String message);
}
