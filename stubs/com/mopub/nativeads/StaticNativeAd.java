/*
 * Stand-in for MoPub's SDK, written for this project from how the project calls it, not the vendor's code.
 */
package com.mopub.nativeads;

import java.util.HashMap;
import java.util.Map;

public abstract class StaticNativeAd extends BaseNativeAd {
    private String title;
    private String text;
    private final Map<String, Object> extras = new HashMap<>();

    public StaticNativeAd() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }
}
