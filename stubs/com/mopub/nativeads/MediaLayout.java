/*
 * Stand-in for MoPub's SDK, written for this project from how the project calls it, not the vendor's code.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The media area of a video native layout; it is declared in layout XML and inflated. */
public class MediaLayout extends FrameLayout {
    public MediaLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
