/*
 * Stand-in for Vungle's SDK, written for this project from how the project calls it,
 * not the vendor's code.
 */
package com.vungle.warren;

/** Playback options. */
public class AdConfig {
    private boolean backButtonImmediatelyEnabled;
    private boolean immersiveMode;

    /** Ad sizes; a banner is 320x50 dp. */
    public enum AdSize {
        BANNER(320, 50);

        final int width;
        final int height;

        AdSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public AdConfig() {
    }

    /**
     * Stored only, unlike Vungle's, which applies these options to playback.
     */
    public void setBackButtonImmediatelyEnabled(boolean enabled) {
        backButtonImmediatelyEnabled = enabled;
    }

    public void setImmersiveMode(boolean enabled) {
        immersiveMode = enabled;
    }
}
