/*
 * Stand-in for Vungle's SDK, written for this project from how the project calls it,
 * not the vendor's code.
 */
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

/** Result of a load. */
public interface LoadAdCallback {
    void onAdLoad(String placementReferenceId);

    void onError(String placementReferenceId, VungleException exception);
}
