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
 * What a native ad and a native banner ad share. loadAd() answers later on the main looper with
 * onAdLoaded, or with onError(no fill, 1001) when a test called StandIn.failNextLoad("facebook").
 * A loaded ad has a headline and a body text. registerViewForInteraction(view, clickables) makes a
 * performClick() on the clickable views (on the view itself when none are given) report
 * onAdClicked, and posts onLoggingImpression, once per ad. A destroyed ad sends nothing more.
 */
public abstract class NativeAdBase implements Ad {
    private final String placementId;
    private AdListener listener;
    private boolean loaded;
    private boolean destroyed;
    private boolean impressionLogged;

    NativeAdBase(Context context, String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (destroyed) {
            return;
        }
        final boolean fail = StandIn.takeFailure("facebook");
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                loaded = !fail;
                if (listener == null) {
                    return;
                }
                if (fail) {
                    listener.onError(NativeAdBase.this, AdError.noFill());
                } else {
                    listener.onAdLoaded(NativeAdBase.this);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public String getAdHeadline() {
        return loaded ? "Facebook stand-in ad" : null;
    }

    public String getAdBodyText() {
        return loaded ? "An ad for placement " + placementId : null;
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
        if (!loaded || destroyed) {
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
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                logImpression();
            }
        });
    }

    /** A view of the ad was seen: the impression is logged once. */
    void logImpression() {
        if (!destroyed && !impressionLogged && listener != null) {
            impressionLogged = true;
            listener.onLoggingImpression(this);
        }
    }

    /** A view of the ad was clicked. */
    void click() {
        if (!destroyed && listener != null) {
            listener.onAdClicked(this);
        }
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
        listener = null;
    }
}
