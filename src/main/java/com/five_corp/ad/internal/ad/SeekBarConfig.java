/*
 * Holds the settings of a seek bar: display type, background color, whether seeking is allowed,
 * and lists of elements placed to its left and right. The fields are public and mutable and are
 * assigned after construction.
 */
package com.five_corp.ad.internal.ad;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * The two element lists start as empty ArrayLists and partnerHackUseLargeButton starts false. The
 * other fields stay null until they are assigned.
 */
public class SeekBarConfig {
    @NonNull
    public ElementDisplayType displayType;

    /**
     * 背景色。
     */
    @NonNull
    public String backgroundColorArgb;

    /**
     * シークバーでシークできるかどうか。
     */
    @NonNull
    public Boolean seekable;

    /**
     * 左側に配置するボタンのリスト。
     */
    @Nullable
    public List<SeekBarLeftElement> leftElements = new ArrayList<>();

    /**
     * 右側に配置するボタンのリスト。
     */
    @Nullable
    public List<SeekBarRightElement> rightElements = new ArrayList<>();

    /**
     * 特殊なケース向けのフラグ。
     */
    @NonNull
    public Boolean partnerHackUseLargeButton = false;

    @SuppressWarnings("DefaultLocale")
    @Override
    public String toString() {
        // Lists print through List.toString, so each element's own toString appears inside
        // brackets.
        return String.format("SeekBarConfig{displayType=%s, backgroundColorArgb=%s, seekable=%s, leftElements=%s, rightElements=%s, partnerHackUseLargeButton=%s}", displayType, backgroundColorArgb, seekable, leftElements, rightElements, partnerHackUseLargeButton);
    }
}
