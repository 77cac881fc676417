/*
 * Stand-in for Google Mobile Ads' SDK, written for this project from how the project calls it
 * (AdNetworkWorker_6019, BannerWorker_6019, LightAdWorker_6019), not the vendor's code.
 */
package com.google.android.gms.ads;

/**
 * A request for an interstitial or a rewarded ad. The error codes are those the workers name;
 * their values (0, 1, 2) agree with the literal mapping in the project. A no-fill answer from the
 * stand-ins carries code 3, which no in-build file names.
 */
public class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    /**
     * The real class also names ERROR_CODE_NO_FILL (3).
     */
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    private AdRequest() {
    }

    public static final class Builder {
        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
