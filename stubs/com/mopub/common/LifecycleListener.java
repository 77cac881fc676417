/*
 * Stand-in for MoPub's SDK, written for this project from how the project calls it, not the vendor's code.
 */
package com.mopub.common;

/** Only named as the result type of BaseAd.getLifecycleListener(); nothing calls a member of it. */
public interface LifecycleListener {
}
