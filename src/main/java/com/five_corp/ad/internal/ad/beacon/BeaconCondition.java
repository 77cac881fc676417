/*
 * Describes when a beacon fires: a clock type, a measurement strategy, a time threshold in
 * milliseconds and an area ratio threshold. The ratio is also kept as an int scaled by one
 * million. equals and hashCode compare that int rather than the double, so conditions can serve as
 * HashMap keys without floating point comparison.
 */
package com.five_corp.ad.internal.ad.beacon;

import androidx.annotation.NonNull;

// ビーコンをどのタイミングで発火するかの条件。
// 面積比率は100万倍した int の値でも保持する。
public class BeaconCondition {
    // 動画の再生時間の管理をするタイプ
    @NonNull
    public final EventClockType eventClockType;

    // 再生面積・ビデオビューアビリティ系の仕様（どのクロック情報を信じるか）
    @NonNull
    public final MeasurementStrategy measurementStrategy;

    // 閾値のms表現
    public final long eventThresholdMs;
    // 閾値のratio表現
    public final double eventThresholdAreaRatio;
    // 条件を表すのに、Hashmapのkeyとしても問題なく利用できる int の値
    public final int eventThresholdAreaRatioScaled;

    public BeaconCondition(
            @NonNull EventClockType eventClockType,
            @NonNull MeasurementStrategy measurementStrategy,
            long eventThresholdMs,
            double eventThresholdAreaRatio) {
        this.eventClockType = eventClockType;
        this.measurementStrategy = measurementStrategy;
        this.eventThresholdMs = eventThresholdMs;
        this.eventThresholdAreaRatio = eventThresholdAreaRatio;
        // The cast truncates toward zero, so 0.5 becomes 500000 and 0.0000019 becomes 1. Ratios
        // that differ by less than one millionth can collapse to the same int.
        this.eventThresholdAreaRatioScaled = (int)(eventThresholdAreaRatio * 1e6);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof BeaconCondition)) {
            return false;
        }
        BeaconCondition otherCondition = (BeaconCondition)other;
        // Enums are compared by identity, and the area ratio is compared through the scaled int,
        // so two ratios that truncate to the same value count as equal.
        return this.eventClockType == otherCondition.eventClockType &&
            this.measurementStrategy == otherCondition.measurementStrategy &&
            this.eventThresholdMs == otherCondition.eventThresholdMs &&
            this.eventThresholdAreaRatioScaled == otherCondition.eventThresholdAreaRatioScaled;
    }

    @Override
    public int hashCode() {
        // Folds the fields together with multiplier 2969 in int arithmetic, where overflow wraps
        // silently. Casting eventThresholdMs to int drops its high bits, but equal fields still
        // give equal hashes, which keeps this consistent with equals.
        return (((this.eventClockType.value + 2969) * 2969 +
            this.measurementStrategy.value) * 2969 +
            (int)this.eventThresholdMs) * 2969 +
            this.eventThresholdAreaRatioScaled;
    }

    @SuppressWarnings("DefaultLocale")
    @Override
    public String toString() {
        // Prints the double ratio, not the scaled int that equals uses.
        return "BeaconCondition{" +
            "eventClockType=" + eventClockType +
            ", measurementStrategy=" + measurementStrategy +
            ", eventThresholdMs=" + eventThresholdMs +
            ", eventThresholdAreaRatio=" + eventThresholdAreaRatio +
            '}';
    }
}
