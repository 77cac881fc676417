/*
 * Holds midType and the settings for one of two layouts, button placement or custom layout.
 * AdBuilder checks each layout field on its own, so if both are set, resources from both are
 * collected.
 */
package com.five_corp.ad.internal.ad;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

// 広告再生中の種々のインタラクション中の設定に関するクラス
public class MidConfig {
    @NonNull
    public MidType midType;

    // format 1 : ボタン配置
    @Nullable
    public MidButtonPlacementConfig midButtonPlacementConfig;

    // format 2 : カスタムレイアウト
    @Nullable
    public MidCustomLayoutPlacementConfig midCustomLayoutConfig;

    @Override
    public String toString() {
        return "MidConfig{" +
                "midType=" + midType +
                ", midButtonPlacementConfig=" + midButtonPlacementConfig +
                ", midCustomLayoutConfig=" + midCustomLayoutConfig +
                '}';
    }
}
