/*
 * Stand-in for AdColony's SDK, written for this project from how the project calls it,
 * not the vendor's code.
 */
package com.adcolony.sdk;

/** App-wide options handed to AdColony.configure (none are set by this project). */
public class AdColonyAppOptions {
    public AdColonyAppOptions() {
    }
}
