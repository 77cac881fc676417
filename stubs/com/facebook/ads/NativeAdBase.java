/*
 * Stand-in for Facebook Audience Network's SDK, written for this project from how the project
 * calls it (AdnetworkWorker_6016, BannerWorker_6016, LightAdWorker_6016, Util), not the vendor's code.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.Collections;
import java.util.List;

import standin.StandIn;

/**
 * What a native ad and a native banner ad share (loading as LoadableAd).
 * A loaded ad has a headline and a body text. registerViewForInteraction(view, clickables) makes a
 * performClick() on the clickable views (on the view itself when none are given) report
 * onAdClicked, and posts onLoggingImpression, once per ad. A destroyed ad sends nothing more.
 */
public abstract class NativeAdBase extends LoadableAd<AdListener> {
    private boolean impressionLogged;

    NativeAdBase(Context context, String placementId) {
        super(placementId);
    }

    public String getAdHeadline() {
        // Fixed here, not the real ad's headline.
        return isAdLoaded() ? "Facebook stand-in ad" : null;
    }

    public String getAdBodyText() {
        return isAdLoaded() ? "An ad for placement " + getPlacementId() : null;
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
        if (!isAdLoaded()) {
            return;
        }
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click();
            }
        };
        for (View clickable : clickableViews != null ? clickableViews : Collections.singletonList(view)) {
            clickable.setOnClickListener(click);
        }
        // Logged next pass whether seen or not; the real SDK awaits on-screen visibility.
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                logImpression();
            }
        });
    }

    /** A view of the ad was seen: the impression is logged once. */
    void logImpression() {
        AdListener listener = listener();
        if (!impressionLogged && listener != null) {
            impressionLogged = true;
            listener.onLoggingImpression(this);
        }
    }

    /** A view of the ad was clicked. */
    void click() {
        AdListener listener = listener();
        if (listener != null) {
            listener.onAdClicked(this);
        }
    }
}
