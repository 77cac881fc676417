/*
 * Text element of a custom layout: the string, its text and background colors, and optional
 * gravity, frame, bold, font size and horizontal spacing. The constructor fills defaults for
 * gravity and the two flags, so those are always set. fontSize and publisherHackHorizontalSpace
 * stay null when absent.
 */
package com.five_corp.ad.internal.ad.custom_layout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CustomLayoutObjectText {

    public static final Gravity defaultGravity = Gravity.CENTER;

    // 文字列
    @NonNull
    public final String text;

    // 文字色
    @NonNull
    public final String textColorArgb;

    // 背景色
    @NonNull
    public final String backgroundColorArgb;

    // 文字の配置。省略可能、デフォルトはCENTER。
    @NonNull
    public final Gravity gravity;

    // タイトルを囲む枠があるかどうか。
    // 省略可能、デフォルトはtrue。
    public final boolean isRenderFrame;

    // 文字を太くするかどうか。
    // 省略可能、デフォルトはfalse。
    public final boolean isBoldText;

    // フォントの大きさ。
    // 省略可能。
    @Nullable
    public final Integer fontSize;

    /**
     * Nullable and stored without a default.
     */
    @Nullable
    public final Integer publisherHackHorizontalSpace;


    public CustomLayoutObjectText(
        @NonNull String text,
        @NonNull String textColorArgb,
        @NonNull String backgroundColorArgb,
        @Nullable Gravity gravity,
        @Nullable Boolean isRenderFrame,
        @Nullable Boolean isBoldText,
        @Nullable Integer fontSize,
        @Nullable Integer publisherHackHorizontalSpace) {
        this.text = text;
        this.textColorArgb = textColorArgb;
        this.backgroundColorArgb = backgroundColorArgb;
        if (gravity != null) {
            this.gravity = gravity;
        } else {
            this.gravity = defaultGravity;
        }
        // Null falls back to true for the frame and false for bold before unboxing, so a missing
        // value cannot throw on unboxing. For example, passing null for gravity, isRenderFrame and
        // isBoldText yields CENTER, true and false.
        this.isRenderFrame = (isRenderFrame != null) ? isRenderFrame : true;
        this.isBoldText = (isBoldText != null) ? isBoldText : false;
        this.fontSize = fontSize;
        this.publisherHackHorizontalSpace = publisherHackHorizontalSpace;
    }

    @SuppressWarnings("DefaultLocale")
    @Override
    public String toString() {
        // Prints every field except isBoldText.
        return "CustomLayoutObjectText{" +
            "text='" + text + '\'' +
            ", textColorArgb='" + textColorArgb + '\'' +
            ", backgroundColorArgb='" + backgroundColorArgb + '\'' +
            ", gravity='" + gravity + '\'' +
            ", isRenderFrame='" + isRenderFrame + '\'' +
            ", fontSize='" + fontSize + '\'' +
            ", publisherHackHorizontalSpace=" + publisherHackHorizontalSpace +
            '}';
    }
}
