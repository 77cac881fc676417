/*
 * Stand-in for MoPub's SDK, written for this project from how the project calls it, not the vendor's code.
 */
package com.mopub.nativeads;

public final class RequestParameters {
    private RequestParameters() {
    }

    public static final class Builder {
        public Builder() {
        }

        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
