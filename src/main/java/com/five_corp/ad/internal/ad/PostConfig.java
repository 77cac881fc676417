/*
 * Holds postType and the settings for one of two call-to-action layouts, button placement or
 * custom layout. AdBuilder scans both fields independently when collecting resources, so an image
 * in either one is gathered.
 */
package com.five_corp.ad.internal.ad;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

// 広告再生中の種々のポスト表示時の設定に関するクラス
public class PostConfig {
    @NonNull
    public PostType postType;

    // format 1 : CTAボタン配置
    @Nullable
    public CallToActionButtonPlacementConfig callToActionButtonPlacementConfig;

    // format 2
    @Nullable
    public CallToActionCustomLayoutPlacementConfig callToActionCustomLayoutConfig;

    @Override
    public String toString() {
        return "PostConfig{" +
                "postType=" + postType +
                ", callToActionButtonPlacementConfig=" + callToActionButtonPlacementConfig +
                '}';
    }
}
