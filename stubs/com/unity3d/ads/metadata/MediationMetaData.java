/*
 * Stand-in for Unity Ads' SDK, written for this project from how the project calls it,
 * not the vendor's code.
 */
package com.unity3d.ads.metadata;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** Key/value metadata: set() collects entries, commit() hands them to the (process-wide) SDK. */
public class MediationMetaData {
    private static final Map<String, Object> committed = new HashMap<>();
    private final Map<String, Object> entries = new HashMap<>();

    public MediationMetaData(Context context) {
    }

    public void set(String key, Object value) {
        entries.put(key, value);
    }

    public void commit() {
        synchronized (committed) {
            committed.putAll(entries);
        }
    }
}
