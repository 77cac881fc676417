/*
 * Immutable record that pairs an extra-tracking event type with the URL to request and an optional
 * BeaconCondition.
 */
package com.five_corp.ad.internal.ad.beacon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

// ExtraTrackingのデータ構造。
public class ExtraTrackingBeacon {
    @NonNull
    public final ExtraTrackingEventType extraTrackingEventType;
    /**
     * May be null, and toString then prints null.
     */
    @Nullable
    public final BeaconCondition beaconCondition;
    @NonNull
    public final String url;

    /**
     * Parameters come in the order type, url, condition, which differs from the order the fields
     * are declared.
     */
    public ExtraTrackingBeacon(
            @NonNull ExtraTrackingEventType extraTrackingEventType,
            @NonNull String url,
            @Nullable BeaconCondition beaconCondition) {
        this.extraTrackingEventType = extraTrackingEventType;
        this.url = url;
        this.beaconCondition = beaconCondition;
    }

    @SuppressWarnings("DefaultLocale")
    @Override
    public String toString() {
        return "ExtraTrackingBeacon{" +
            "extraTrackingEventType=" + extraTrackingEventType +
            ", beaconCondition=" + beaconCondition +
            ", url='" + url + '\'' +
            '}';
    }
}
