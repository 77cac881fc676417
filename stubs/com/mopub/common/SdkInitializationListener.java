/*
 * Stand-in for MoPub's SDK, written for this project from how the project calls it, not the vendor's code.
 */
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
