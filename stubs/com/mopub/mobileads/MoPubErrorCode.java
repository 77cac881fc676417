/*
 * Stand-in for MoPub's SDK, written for this project from how the project calls it, not the vendor's code.
 */
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL(1),
    ADAPTER_CONFIGURATION_ERROR(2),
    VIDEO_PLAYBACK_ERROR(3);

    private final int intCode;

    MoPubErrorCode(int intCode) {
        this.intCode = intCode;
    }

    public int getIntCode() {
        return intCode;
    }
}
