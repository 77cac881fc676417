/*
 * Describes an animated image: its ordered frame resources, a period in milliseconds, and whether
 * the sequence repeats.
 */
package com.five_corp.ad.internal.ad.custom_layout;

import androidx.annotation.NonNull;

import com.five_corp.ad.internal.ad.Resource;

import java.util.List;

public class CustomLayoutObjectAnimatedImage {
    public final boolean repeated;

    @NonNull
    public final List<Resource> images;

    public final int periodMs;

    public CustomLayoutObjectAnimatedImage(
        boolean repeated,
        @NonNull List<Resource> images,
        int periodMs) {
        this.repeated = repeated;
        // Assigning the list keeps the caller's reference, so later changes the caller makes to
        // that list are visible here.
        this.images = images;
        this.periodMs = periodMs;
    }

    @SuppressWarnings("DefaultLocale")
    @Override
    public String toString() {
        return "CustomLayoutObjectAnimatedImage{" +
            "repeated=" + repeated +
            ", images=" + images +
            ", periodMs=" + periodMs +
            '}';
    }
}
