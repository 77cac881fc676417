/*
 * Holds the images shown by a carousel element, in list order, with an optional background color
 * string.
 */
package com.five_corp.ad.internal.ad.custom_layout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.five_corp.ad.internal.ad.Resource;

import java.util.List;

public class CustomLayoutObjectCarousel {
    @NonNull
    public final List<Resource> images;

    /**
     * May be null, and toString then prints null.
     */
    @Nullable
    public final String backgroundColor;

    public CustomLayoutObjectCarousel(
        @NonNull List<Resource> images, @Nullable String backgroundColor) {
        this.images = images;
        this.backgroundColor = backgroundColor;
    }

    @SuppressWarnings("DefaultLocale")
    @NonNull
    @Override
    public String toString() {
        return "CustomLayoutObjectCarousel{" +
            "images=" + images +
            ",backgroundColor=" + backgroundColor +
            "}";
    }
}
