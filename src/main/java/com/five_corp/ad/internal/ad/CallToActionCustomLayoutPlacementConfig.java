/*
 * Holds one call-to-action placement's settings as plain public fields, with no behaviour beyond
 * toString(). The fields up to seekBarConfig apply to every orientation. The last four come in
 * pairs: a default background image and layout, and a landscape background image and layout. Only
 * the default layout is marked non-null.
 */
package com.five_corp.ad.internal.ad;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.five_corp.ad.internal.ad.custom_layout.CustomLayoutConfig;

/**
 * Suppresses the inspections that would flag these public fields because this class neither writes
 * nor reads them.
 */
@SuppressWarnings({"CanBeFinal", "unused"})
public class CallToActionCustomLayoutPlacementConfig {
    @NonNull public OrientationType orientationType;
    @NonNull public Boolean swipable;
    // This is the only field given an initial value, so it reads false until assigned. The
    // @NonNull marks on the other fields are not checked at runtime, so those fields stay null
    // until set.
    @NonNull public Boolean exitFullScreenAfterRedirect = false;
    @Nullable public VideoClickType videoClickType;
    @Nullable
    public BlankSpaceClickType blankSpaceClickType;

    @Nullable
    public TapControlConfig tapControlConfig;

    @Nullable
    public Resource image;

    /**
     * 閉じるボタン。
     */
    @Nullable
    public ExitButtonConfig exitButtonConfig;

    /**
     * リダイレクトボタン。
     */
    @Nullable
    public RedirectButtonConfig redirectButtonConfig;

    /**
     * 動画プレイヤーのシークバー。
     */
    @Nullable
    public SeekBarConfig seekBarConfig;

    // ------------------------------
    // 以降のフィールドはデフォルトと横向きの場合それぞれの定義を行う
    // ------------------------------
    @Nullable public Resource backgroundImageDefault;
    @NonNull public CustomLayoutConfig customLayoutConfigDefault;
    @Nullable public Resource backgroundImageLandscape;
    @Nullable public CustomLayoutConfig customLayoutConfigLandscape;

    @SuppressWarnings("DefaultLocale")
    @Override
    public String toString() {
        // Every specifier is %s, so a null field prints as "null" and the default locale does not
        // change the output.
        return String.format("CallToActionButtonPlacementConfig{orientationType=%s, swipable=%s, exitFullScreenAfterRedirect=%s, videoClickType=%s, blankSpaceClickType=%s, tapControlConfig=%s, image=%s, exitButtonConfig=%s, redirectButtonConfig=%s, seekBarConfig=%s, backgroundImageDefault=%s, customLayoutConfigDefault=%s, backgroundImageLandscape=%s, customLayoutConfigLandscape=%s}", orientationType, swipable, exitFullScreenAfterRedirect, videoClickType, blankSpaceClickType, tapControlConfig, image, exitButtonConfig, redirectButtonConfig, seekBarConfig, backgroundImageDefault, customLayoutConfigDefault, backgroundImageLandscape, customLayoutConfigLandscape);
    }
}
