/*
 * Places an exit button by position, size and display type and gives its content in object;
 * AdBuilder dereferences object, so it must be set before build.
 */
package com.five_corp.ad.internal.ad;

import androidx.annotation.NonNull;

public class ExitButtonConfig {
    @NonNull
    public ElementPosition position;
    @NonNull
    public ElementSize size;
    @NonNull
    public ElementDisplayType displayType;
    @NonNull
    public ElementObject object;

    @Override
    public String toString() {
        return "ExitButtonConfig{" +
                "position=" + position +
                ", size=" + size +
                ", displayType=" + displayType +
                ", object=" + object +
                '}';
    }
}
