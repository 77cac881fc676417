/*
 * Stand-in for Google Mobile Ads' SDK, written for this project from how the project calls it
 * (AdNetworkWorker_6019, BannerWorker_6019, LightAdWorker_6019), not the vendor's code.
 */
package com.google.android.gms.ads;

/** The banner sizes the workers ask for, in dp. */
public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height + "_as";
    }
}
