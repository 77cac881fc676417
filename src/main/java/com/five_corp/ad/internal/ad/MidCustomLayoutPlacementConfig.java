/*
 * Settings for the custom-layout variant of the mid layout. It has the same controls as the button
 * placement, plus a default layout and background with optional landscape counterparts. AdBuilder
 * collects every button and background image and queues both layouts, so the images inside their
 * objects are collected too.
 */
package com.five_corp.ad.internal.ad;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.five_corp.ad.internal.ad.custom_layout.CustomLayoutConfig;

public class MidCustomLayoutPlacementConfig {
    @NonNull
    public OrientationType orientationType;
    @NonNull
    public Boolean swipable;
    @Nullable
    public VideoClickType videoClickType;
    @Nullable
    public BlankSpaceClickType blankSpaceClickType;
    @Nullable
    public TapControlConfig tapControlConfig;

    @Nullable
    public ExitButtonConfig exitButtonConfig;
    @Nullable
    public RedirectButtonConfig redirectButtonConfig;
    @Nullable
    public ToggleSoundButtonConfig toggleSoundButtonConfig;
    @Nullable
    public SeekBarConfig seekBarConfig;

    /**
     * The default background and layout pair with the landscape ones below; AdBuilder adds the
     * default background before the landscape one.
     */
    @Nullable
    public Resource backgroundImageDefault;
    /**
     * Always queued for the object scan, so it must be set before build; if it is null, reading
     * its objects fails.
     */
    @NonNull
    public CustomLayoutConfig customLayoutConfigDefault;

    @Nullable
    public Resource backgroundImageLandscape;
    @Nullable
    public CustomLayoutConfig customLayoutConfigLandscape;

    /**
     * Defaults to false, as in the button placement config.
     */
    @NonNull
    public Boolean exitFullScreenAfterRedirect = false;

    @Override
    public String toString() {
        return "MidButtonPlacementConfig{" +
                "orientationType=" + orientationType +
                ", swipable=" + swipable +
                ", exitFullScreenAfterRedirect=" + exitFullScreenAfterRedirect +
                ", videoClickType=" + videoClickType +
                ", blankSpaceClickType=" + blankSpaceClickType +
                ", tapControlConfig=" + tapControlConfig +
                ", exitButtonConfig=" + exitButtonConfig +
                ", redirectButtonConfig=" + redirectButtonConfig +
                ", toggleSoundButtonConfig=" + toggleSoundButtonConfig +
                ", seekBarConfig=" + seekBarConfig +
                ", backgroundImageDefault=" + backgroundImageDefault +
                ", customLayoutConfigDefault=" + customLayoutConfigDefault +
                ", backgroundImageLandscape=" + backgroundImageLandscape +
                ", customLayoutConfigLandscape=" + customLayoutConfigLandscape +
                '}';
    }
}
