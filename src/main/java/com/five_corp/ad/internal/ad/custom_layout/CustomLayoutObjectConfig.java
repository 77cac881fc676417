/*
 * Places one CustomLayoutObject inside a layout with its position, size, stacking order and an
 * optional display condition.
 */
package com.five_corp.ad.internal.ad.custom_layout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CustomLayoutObjectConfig {

    // オブジェクト本体のデータ。
    @NonNull
    public final CustomLayoutObject object;

    // レイアウト内での位置。
    public final int x;
    public final int y;

    /**
     * Stacking order among objects in the same layout. The code sets no range on it.
     */
    public final int zIndex;

    public final int width;
    public final int height;

    // 表示されるための条件。
    @Nullable
    public final CustomLayoutCondition condition;

    /**
     * condition is stored as passed. A null here stays null and does not get the ALWAYS defaults
     * that CustomLayoutCondition fills in for its own null arguments.
     */
    public CustomLayoutObjectConfig(
        @NonNull CustomLayoutObject object,
        int x,
        int y,
        int zIndex,
        int width,
        int height,
        @Nullable CustomLayoutCondition condition) {
        this.object = object;
        this.x = x;
        this.y = y;
        this.zIndex = zIndex;
        this.width = width;
        this.height = height;
        this.condition = condition;
    }

    @SuppressWarnings("DefaultLocale")
    @Override
    public String toString() {
        return "CustomLayoutObjectConfig{" +
            "object=" + object +
            ", x=" + x +
            ", y=" + y +
            ", zIndex=" + zIndex +
            ", width=" + width +
            ", height=" + height +
            ", condition=" + condition +
            '}';
    }
}
