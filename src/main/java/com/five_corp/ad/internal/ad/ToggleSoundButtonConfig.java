/*
 * Describes the sound toggle button: where it sits, its size, whether it is always shown or shown
 * on tap, and the two elements drawn for its enabled and disabled states.
 */
package com.five_corp.ad.internal.ad;

import androidx.annotation.NonNull;

public class ToggleSoundButtonConfig {
    public @NonNull ElementPosition position;
    public @NonNull ElementSize size;
    public @NonNull ElementDisplayType displayType;
    public @NonNull ElementObject enabledObject;
    public @NonNull ElementObject disabledObject;

    @Override
    public String toString() {
        return "ToggleSoundButtonConfig{" +
                "position=" + position +
                ", size=" + size +
                ", displayType=" + displayType +
                ", enabledObject=" + enabledObject +
                ", disabledObject=" + disabledObject +
                '}';
    }
}
