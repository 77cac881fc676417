/*
 * Stand-in for Vungle's SDK, written for this project from how the project calls it,
 * not the vendor's code.
 */
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

/** Events of an ad while it plays. */
public interface PlayAdCallback {
    void onAdStart(String placementReferenceId);

    void onAdEnd(String placementReferenceId);

    void onAdEnd(String placementReferenceId, boolean wasSuccessfulView, boolean wasCallToActionClicked);

    void onAdClick(String placementReferenceId);

    void onAdRewarded(String placementReferenceId);

    void onAdLeftApplication(String placementReferenceId);

    void onError(String placementReferenceId, VungleException exception);
}
