/*
 * Stand-in for AdColony's SDK, written for this project from how the project calls it,
 * not the vendor's code.
 */
package com.adcolony.sdk;

/** A banner size in dp. */
public class AdColonyAdSize {
    public static final AdColonyAdSize BANNER = new AdColonyAdSize(320, 50);

    final int width;
    final int height;

    private AdColonyAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
