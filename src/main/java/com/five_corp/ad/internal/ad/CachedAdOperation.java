/*
 * Describes one immutable operation on a cached ad identified by its CcId: do nothing, set its
 * next playable timestamp, or delete it. All three fields are fixed at construction, and toString
 * prints them.
 */
package com.five_corp.ad.internal.ad;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CachedAdOperation {
    /**
     * Each operation carries a fixed integer value, 0, 1 or 2, exposed through value.
     */
    public enum OperationType {
        NONE(0),
        SET_NEXT_PLAYABLE_TIMESTAMP_MS(1),
        DELETE(2);
        public final int value;
        OperationType(int i) {
            this.value = i;
        }
    }
    @NonNull
    public final OperationType operationType;
    @Nullable
    public final Long nextPlayableTimestampMs;
    @NonNull
    public final CcId ccId;

    public CachedAdOperation(@NonNull OperationType operationType, @NonNull CcId ccId, @Nullable Long nextPlayableTimestampMs) {
        this.operationType = operationType;
        this.ccId = ccId;
        this.nextPlayableTimestampMs = nextPlayableTimestampMs;
    }

    @Override
    public String toString() {
        return "CachedAdOperation{" +
                "operationType=" + operationType +
                ", nextPlayableTimestampMs=" + nextPlayableTimestampMs +
                ", ccId=" + ccId +
                '}';
    }
}
