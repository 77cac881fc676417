/*
 * Pairs a creative's CcId with an integer score in an immutable holder; toString prints both
 * fields.
 */
package com.five_corp.ad.internal.ad;

import androidx.annotation.NonNull;

public class AdScore {
    @NonNull
    public final CcId ccId;
    public final int score;

    public AdScore(@NonNull CcId ccId, int score) {
        this.ccId = ccId;
        this.score = score;
    }

    @NonNull
    @Override
    public String toString() {
        return "AdScore{" +
                "ccId=" + ccId +
                ", score=" + score +
                '}';
    }
}
