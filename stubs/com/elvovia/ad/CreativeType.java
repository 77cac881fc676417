/*
 * Stand-in for Five's SDK (public API, com.elvovia.ad), written for this project from how the project calls it,
 * not the vendor's code.
 */
package com.elvovia.ad;

public enum CreativeType {
    MOVIE,
    IMAGE
}
