/*
 * Stand-in for Facebook Audience Network's SDK, written for this project from how the project
 * calls it (AdnetworkWorker_6016, BannerWorker_6016, LightAdWorker_6016, Util), not the vendor's code.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import standin.StandIn;

/**
 * The stand-in's ad views: an impression is logged (later on the main looper) the first time the
 * view of a loaded ad is shown on screen, that is attached to a window with it and its parents
 * visible, and performClick() reports a click.
 */
abstract class ImpressionLayout extends FrameLayout {
    private boolean impressionLogged;

    ImpressionLayout(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onAdClick();
            }
        });
    }

    abstract boolean isAdLoaded();

    abstract void onImpression();

    abstract void onAdClick();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        checkShown();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        checkShown();
    }

    /** Also called when the ad has loaded, as its view may already be on screen. */
    void checkShown() {
        if (impressionLogged || !isAdLoaded() || !isAttachedToWindow() || !isShown()) {
            return;
        }
        impressionLogged = true;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                onImpression();
            }
        });
    }
}
