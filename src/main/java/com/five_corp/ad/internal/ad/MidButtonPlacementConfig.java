/*
 * Settings for the button-placement variant of the mid layout: orientation, swiping, click
 * behavior, and optional exit, redirect, toggle sound and seek bar controls. AdBuilder collects
 * the images of the exit, redirect and toggle sound buttons from it.
 */
package com.five_corp.ad.internal.ad;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MidButtonPlacementConfig {
    @NonNull
    public OrientationType orientationType;
    @NonNull
    public Boolean swipable;
    /**
     * This is the only field with a default, false unless it is assigned; the other Boolean,
     * swipable, is null until set.
     */
    @NonNull
    public Boolean exitFullScreenAfterRedirect = false;

    @Nullable
    public VideoClickType videoClickType;
    @Nullable
    public BlankSpaceClickType blankSpaceClickType;
    @Nullable
    public TapControlConfig tapControlConfig;

    /**
     * Each of these three buttons is optional. When one is present, AdBuilder reads object.image
     * (enabledObject and disabledObject for the toggle sound button) and adds any non-null image
     * to the ad's resources.
     */
    @Nullable
    public ExitButtonConfig exitButtonConfig;
    @Nullable
    public RedirectButtonConfig redirectButtonConfig;
    @Nullable
    public ToggleSoundButtonConfig toggleSoundButtonConfig;
    @Nullable
    public SeekBarConfig seekBarConfig;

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
                '}';
    }
}
