package com.glossomadslib.device;

/**
 * Facts about the device that the ad library sends with its requests.
 */
public final class GlossomAdsDevice {
    private GlossomAdsDevice() {
    }

    /** The HTTP user agent of the device's runtime. */
    public static String getUserAgent() {
        String agent = System.getProperty("http.agent");
        // An unset http.agent gives an empty string, never null.
        return agent != null ? agent : "";
    }
}
