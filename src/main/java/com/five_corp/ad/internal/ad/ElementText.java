/*
 * Holds a button's label, label color and background color as strings; toString prints the
 * background color first, which differs from the field order.
 */
package com.five_corp.ad.internal.ad;

import androidx.annotation.NonNull;

public class ElementText {
    @NonNull
    public String buttonText;
    @NonNull
    public String backgroundColorArgb;
    @NonNull
    public String buttonTextColor;

    @Override
    public String toString() {
        return "ElementText{" +
                "backgroundColorArgb='" + backgroundColorArgb + '\'' +
                ", buttonText='" + buttonText + '\'' +
                ", buttonTextColor='" + buttonTextColor + '\'' +
                '}';
    }
}
