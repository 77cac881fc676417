/*
 * Stand-in for Facebook Audience Network's SDK, written for this project from how the project
 * calls it (AdnetworkWorker_6016, BannerWorker_6016, LightAdWorker_6016, Util), not the vendor's code.
 */
package com.facebook.ads;

/** The error handed to onError: the workers read errorCode and errorMessage. */
public class AdError {
    private final int errorCode;
    private final String errorMessage;

    AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /** The SDK's no-fill error, with which the stand-ins answer a load a test made fail. */
    static AdError noFill() {
        return new AdError(1001, "No Fill");
    }

    /** This stand-in's error for a show that failed, with which it answers after StandIn.failNextShow("facebook"). */
    static AdError showError() {
        return new AdError(2001, "Show Error");
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
