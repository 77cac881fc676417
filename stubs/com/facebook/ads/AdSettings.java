/*
 * Stand-in for Facebook Audience Network's SDK, written for this project from how the project
 * calls it (AdnetworkWorker_6016, BannerWorker_6016, LightAdWorker_6016, Util), not the vendor's code.
 */
package com.facebook.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Global SDK settings, kept in static fields. */
public class AdSettings {
    public enum TestAdType {
        IMG_16_9_APP_INSTALL,
        VIDEO_HD_16_9_46S_APP_INSTALL
    }

    private static boolean testMode;
    private static TestAdType testAdType;
    private static final List<String> testDevices = new ArrayList<>();
    private static boolean videoAutoplay;
    private static boolean videoAutoplayOnMobile;

    private AdSettings() {
    }

    public static synchronized void setTestMode(boolean enabled) {
        testMode = enabled;
    }

    /** True once setTestMode(true) has been called. */
    public static synchronized boolean isTestMode(Context context) {
        return testMode;
    }

    public static synchronized void addTestDevice(String deviceHash) {
        if (deviceHash != null && !testDevices.contains(deviceHash)) {
            testDevices.add(deviceHash);
        }
    }

    public static synchronized void setTestAdType(TestAdType type) {
        testAdType = type;
    }

    public static synchronized void setVideoAutoplay(boolean autoplay) {
        videoAutoplay = autoplay;
    }

    public static synchronized void setVideoAutoplayOnMobile(boolean autoplay) {
        videoAutoplayOnMobile = autoplay;
    }
}
