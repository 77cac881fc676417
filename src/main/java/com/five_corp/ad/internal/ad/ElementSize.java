/*
 * Holds an element's width and aspect ratio separately for portrait and landscape as boxed
 * Doubles. No constructor sets them, so the NonNull fields hold null until assigned.
 */
package com.five_corp.ad.internal.ad;

import androidx.annotation.NonNull;

// 広告中でさまざまな要素の大きさを示す属性
public class ElementSize {
    @NonNull
    public Double portraitWidth;
    @NonNull
    public Double portraitAspectRatio;
    @NonNull
    public Double landscapeWidth;
    @NonNull
    public Double landscapeAspectRatio;

    @Override
    public String toString() {
        return "ElementSize{" +
                "portraitWidth=" + portraitWidth +
                ", portraitAspectRatio=" + portraitAspectRatio +
                ", landscapeWidth=" + landscapeWidth +
                ", landscapeAspectRatio=" + landscapeAspectRatio +
                '}';
    }
}
