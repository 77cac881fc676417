/*
 * Immutable description of a custom layout: its overall width and height, the objects placed in
 * it, and its click definitions. Both lists are stored by reference as passed, not copied.
 */
package com.five_corp.ad.internal.ad.custom_layout;

import androidx.annotation.NonNull;

import java.util.List;

public class CustomLayoutConfig {
    // レイアウト全体の大きさ。
    public final int width;
    public final int height;

    /**
     * Each entry carries its own position, size, z-order and optional display condition.
     */
    @NonNull
    public final List<CustomLayoutObjectConfig> objects;

    @NonNull
    public final List<CustomLayoutClick> clicks;

    public CustomLayoutConfig(
        int width,
        int height,
        @NonNull List<CustomLayoutObjectConfig> objects,
        @NonNull List<CustomLayoutClick> clicks) {
        this.width = width;
        this.height = height;
        this.objects = objects;
        this.clicks = clicks;
    }

    @SuppressWarnings("DefaultLocale")
    @Override
    public String toString() {
        return "CustomLayoutConfig{" +
            "width=" + width +
            ", height=" + height +
            ", objects=" + objects +
            ", clicks=" + clicks +
            '}';
    }
}
