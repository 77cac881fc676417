/*
 * Progress bar element drawn from two required image resources, a foreground and a background.
 */
package com.five_corp.ad.internal.ad.custom_layout;

import androidx.annotation.NonNull;

import com.five_corp.ad.internal.ad.Resource;

public class CustomLayoutObjectProgressBar {
    // プログレスバーの前景画像。
    @NonNull
    public final Resource foregroundImage;

    // プログレスバーの背景画像。
    @NonNull
    public final Resource backgroundImage;

    /**
     * The foreground comes first. Both parameters have type Resource, so reversing them compiles
     * but swaps the images.
     */
    public CustomLayoutObjectProgressBar(
        @NonNull Resource foregroundImage,
        @NonNull Resource backgroundImage) {
        this.foregroundImage = foregroundImage;
        this.backgroundImage = backgroundImage;
    }

    @SuppressWarnings("DefaultLocale")
    @Override
    public String toString() {
        return "CustomLayoutObjectProgressBar{" +
            "foregroundImage=" + foregroundImage +
            ", backgroundImage=" + backgroundImage +
            "}";
    }
}
