/*
 * Stand-in for AdColony's SDK, written for this project from how the project calls it,
 * not the vendor's code.
 */
package com.adcolony.sdk;

import android.app.Activity;
import android.content.Context;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import standin.StandIn;

/**
 * Process-wide AdColony state. configure() records the app and its zones; requestAdView() answers
 * later with onRequestFilled(view), or with onRequestNotFilled(zone) when the zone was not
 * configured or after StandIn.failNextLoad("adcolony").
 */
public final class AdColony {
    private static Context context;
    private static String appId;
    private static final Set<String> zones = new HashSet<>();

    private AdColony() {
    }

    public static boolean configure(Activity activity, AdColonyAppOptions options, String appId,
                                    String... zoneIds) {
        if (activity == null || appId == null || zoneIds == null || zoneIds.length == 0) {
            return false;
        }
        AdColony.context = activity.getApplicationContext();
        AdColony.appId = appId;
        zones.addAll(Arrays.asList(zoneIds));
        return true;
    }

    public static String getSDKVersion() {
        return "stand-in";
    }

    public static boolean requestAdView(final String zoneId, final AdColonyAdViewListener listener,
                                        final AdColonyAdSize size) {
        if (listener == null || zoneId == null) {
            return false;
        }
        final boolean fill = context != null && zones.contains(zoneId)
                && !StandIn.takeFailure("adcolony");
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    listener.onRequestFilled(new AdColonyAdView(context, zoneId, size, listener));
                } else {
                    listener.onRequestNotFilled(new AdColonyZone(zoneId));
                }
            }
        });
        return true;
    }
}
