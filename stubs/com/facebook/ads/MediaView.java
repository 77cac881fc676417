/*
 * Stand-in for Facebook Audience Network's SDK, written for this project from how the project
 * calls it (AdnetworkWorker_6016, BannerWorker_6016, LightAdWorker_6016, Util), not the vendor's code.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The view a native ad's media plays in. The in-build files only name the type (media view
 * listener parameters, LightAdWorker_6016.getMediaView()); none of them creates one, so the
 * constructor is not public here: the code that creates one (the FB* wrappers) adds what it calls.
 */
public class MediaView extends FrameLayout {
    MediaView(Context context) {
        super(context);
    }
}
