/*
 * Time window for showing an object, given as a range type with optional start and end play times
 * in milliseconds.
 */
package com.five_corp.ad.internal.ad.custom_layout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TimeRange {
    @NonNull
    public final TimeRangeType timeRangeType;

    @Nullable
    public final Integer startPlayTimeMs; // null の場合があり得る

    @Nullable
    public final Integer endPlayTimeMs; // null の場合があり得る

    /**
     * Values are stored as given, with no check that start comes before end.
     */
    public TimeRange(
        @NonNull TimeRangeType timeRangeType,
        @Nullable Integer startPlayTimeMs,
        @Nullable Integer endPlayTimeMs) {
        this.timeRangeType = timeRangeType;
        this.startPlayTimeMs = startPlayTimeMs;
        this.endPlayTimeMs = endPlayTimeMs;
    }

    @SuppressWarnings("DefaultLocale")
    @Override
    public String toString() {
        return "TimeRange{" +
            "timeRangeType=" + timeRangeType +
            ", startPlayTimeMs=" + startPlayTimeMs +
            ", endPlayTimeMs=" + endPlayTimeMs +
            '}';
    }
}
