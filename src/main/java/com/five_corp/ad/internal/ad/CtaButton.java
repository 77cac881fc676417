/*
 * Describes one call-to-action button by its type, the element it draws and that element's size,
 * with a toString for logging.
 */
package com.five_corp.ad.internal.ad;

import androidx.annotation.NonNull;

public class CtaButton {
    public @NonNull CtaButtonType buttonType;
    public @NonNull ElementObject object;
    public @NonNull ElementSize size;

    @Override
    public String toString() {
        return "CtaButton{" +
                "buttonType=" + buttonType +
                ", object=" + object +
                ", size=" + size +
                '}';
    }
}
