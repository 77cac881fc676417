/*
 * Holds the settings for one call-to-action placement: orientation, swipe and redirect behaviour,
 * the click actions for video and blank space, and optional settings for tap control, image, exit
 * and redirect buttons, and the seek bar. It is a mutable holder whose public fields the caller
 * fills in, and its toString renders those fields for logging.
 */
package com.five_corp.ad.internal.ad;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class CallToActionButtonPlacementConfig {
    // Always set.
    public @NonNull OrientationType orientationType;

    // Always set.
    public @NonNull Boolean swipable;

    // Always set. Default value `false`.
    public @NonNull Boolean exitFullScreenAfterRedirect = false;

    /**
     * Unlike the fields marked always set, either click type may be null.
     */
    public @Nullable VideoClickType videoClickType;
    public @Nullable BlankSpaceClickType blankSpaceClickType;

    // Optional
    public @Nullable TapControlConfig tapControlConfig;

    // Optional
    public @Nullable Resource image;

    // Optional
    public @Nullable ExitButtonConfig exitButtonConfig;

    // Optional
    public @Nullable RedirectButtonConfig redirectButtonConfig;

    // Optional
    public @Nullable SeekBarConfig seekBarConfig;

    /**
     * Starts as an empty list, so a config that never assigns buttons holds no buttons rather than
     * null.
     */
    public @Nullable List<CtaButton> buttons = new ArrayList<CtaButton>();

    @Override
    public String toString() {
        return "CallToActionButtonPlacementConfig{" +
                "orientationType=" + orientationType +
                ", swipable=" + swipable +
                ", exitFullScreenAfterRedirect=" + exitFullScreenAfterRedirect +
                ", blankSpaceClickType=" + blankSpaceClickType +
                ", buttons=" + buttons +
                ", tapControlConfig=" + tapControlConfig +
                ", image=" + image +
                ", exitButtonConfig=" + exitButtonConfig +
                ", redirectButtonConfig=" + redirectButtonConfig +
                ", seekBarConfig=" + seekBarConfig +
                '}';
    }
}
