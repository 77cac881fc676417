/*
 * Stand-in for Five's SDK (public API, com.elvovia.ad), written for this project from how the project calls it,
 * not the vendor's code.
 */
package com.elvovia.ad;

public enum FiveAdFormat {
    VIDEO_REWARD,
    W320_H180,
    CUSTOM_LAYOUT
}
