/*
 * Stand-in for MoPub's SDK, written for this project from how the project calls it, not the vendor's code.
 */
package com.mopub.nativeads;

import android.view.View;
import android.widget.TextView;

import java.util.Map;

public final class NativeRendererHelper {
    private NativeRendererHelper() {
    }

    /** Puts each extra whose key has a view id into that view, when it is a text view. */
    public static void updateExtras(View mainView, Map<String, Integer> extrasIds, Map<String, Object> extras) {
        if (mainView == null || extrasIds == null || extras == null) {
            return;
        }
        for (Map.Entry<String, Integer> entry : extrasIds.entrySet()) {
            Integer id = entry.getValue();
            Object value = extras.get(entry.getKey());
            if (id == null || value == null) {
                continue;
            }
            View target = mainView.findViewById(id);
            if (target instanceof TextView) {
                ((TextView) target).setText(String.valueOf(value));
            }
        }
    }
}
