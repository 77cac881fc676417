/*
 * Holds the type, text and optional image of one element; AdBuilder collects image from button
 * objects into the ad's resource list.
 */
package com.five_corp.ad.internal.ad;

import androidx.annotation.Nullable;

// 広告中でさまざまな要素のテキスト・画像を示す属性
public class ElementObject {
    public ElementObjectType objectType;
    @Nullable
    public ElementText text;
    @Nullable public Resource image;

    @Override
    public String toString() {
        return "ElementObject{" +
                "objectType=" + objectType +
                ", text=" + text +
                ", image=" + image +
                '}';
    }
}
