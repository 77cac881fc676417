/*
 * Holds the colors of a countdown circle: the remaining arc, the elapsed arc, the circle
 * background, and the number drawn inside. All four are required ARGB color strings, stored as
 * given.
 */
package com.five_corp.ad.internal.ad.custom_layout;

import androidx.annotation.NonNull;

public class CustomLayoutObjectCountCircle {

    // 残り時間を示す側のカラーコード
    @NonNull
    public final String circleRemainingColorArgb;

    // 円の背景色
    @NonNull
    public final String circleBackgroundColorArgb;

    // 経過時間を示す側のカラーコード
    @NonNull
    public final String circleProgressColorArgb;

    // 中に表示される数字のテキストカラー
    @NonNull
    public final String countTextColorArgb;

    /**
     * Parameters come in the order remaining, background, progress, text. Because all four are
     * Strings, swapping two compiles without error but gives the wrong colors.
     */
    public CustomLayoutObjectCountCircle(
        @NonNull String circleRemainingColorArgb,
        @NonNull String circleBackgroundColorArgb,
        @NonNull String circleProgressColorArgb,
        @NonNull String countTextColorArgb) {
        this.circleRemainingColorArgb = circleRemainingColorArgb;
        this.circleBackgroundColorArgb = circleBackgroundColorArgb;
        this.circleProgressColorArgb = circleProgressColorArgb;
        this.countTextColorArgb = countTextColorArgb;
    }

    @SuppressWarnings("DefaultLocale")
    @Override
    public String toString() {
        // Prints the color strings without quotes.
        return "CustomLayoutObjectCountCircle{" +
            "circleRemainingColorArgb=" + circleRemainingColorArgb +
            ", circleBackgroundColorArgb=" + circleBackgroundColorArgb +
            ", circleProgressColorArgb=" + circleProgressColorArgb +
            ", countTextColorArgb=" + countTextColorArgb +
            '}';
    }
}
