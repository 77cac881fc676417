/*
 * Stand-in for MoPub's SDK, written for this project from how the project calls it, not the vendor's code.
 */
package com.mopub.mobileads;

import java.util.HashMap;
import java.util.Map;

/** What MoPub hands a custom event on load; the host (a test, or the example playing MoPub) builds it. */
public class AdData {
    private final Map<String, String> extras;

    public AdData(Map<String, String> extras) {
        this.extras = extras == null ? new HashMap<String, String>() : new HashMap<>(extras);
    }

    public Map<String, String> getExtras() {
        return extras;
    }
}
