/*
 * Movie element of a custom layout that holds only an optional crop setting.
 */
package com.five_corp.ad.internal.ad.custom_layout;

import androidx.annotation.Nullable;

public class CustomLayoutObjectMovie {
    @Nullable
    public final CropConfig cropConfig;

    /**
     * A null cropConfig is stored as is.
     */
    public CustomLayoutObjectMovie(@Nullable CropConfig cropConfig) {
        this.cropConfig = cropConfig;
    }

    @SuppressWarnings("DefaultLocale")
    @Override
    public String toString() {
        return "CustomLayoutObjectMovie{" +
            "cropConfig=" + cropConfig +
            '}';
    }
}
