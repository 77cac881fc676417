/*
 * Holds tap-control timing: whether the controls start visible, plus two optional delays in
 * milliseconds for hiding them, one counted from the beginning and one while idle.
 */
package com.five_corp.ad.internal.ad;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TapControlConfig {
    // Always set.
    public @NonNull Boolean visibleByDefault;

    // Optional
    public @Nullable Integer hideAfterBeginningMs;

    // Optional
    public @Nullable Integer hideWhenIdleMs;

    @Override
    public String toString() {
        return "TapControlConfig{" +
                "visibleByDefault=" + visibleByDefault +
                ", hideAfterBeginningMs=" + hideAfterBeginningMs +
                ", hideWhenIdleMs=" + hideWhenIdleMs +
                '}';
    }
}
