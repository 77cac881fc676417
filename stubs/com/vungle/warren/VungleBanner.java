/*
 * Stand-in for Vungle's SDK, written for this project from how the project calls it,
 * not the vendor's code.
 */
package com.vungle.warren;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A banner is itself the view it shows. It reports onAdStart when first attached to a window,
 * onAdClick on performClick(), and onAdEnd when destroyAd() ends a started banner.
 */
public class VungleBanner extends FrameLayout {
    private final String placementId;
    private PlayAdCallback callback;
    private boolean started;
    private boolean clicked;

    VungleBanner(Context context, String placementId, AdConfig.AdSize size, PlayAdCallback callback) {
        super(context);
        this.placementId = placementId;
        this.callback = callback;
        if (size != null) {
            float density = context.getResources().getDisplayMetrics().density;
            setMinimumWidth(Math.round(size.width * density));
            setMinimumHeight(Math.round(size.height * density));
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                PlayAdCallback current = VungleBanner.this.callback;
                if (current != null) {
                    clicked = true;
                    current.onAdClick(VungleBanner.this.placementId);
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        PlayAdCallback current = callback;
        if (!started && current != null) {
            started = true;
            current.onAdStart(placementId);
        }
    }

    public void destroyAd() {
        PlayAdCallback current = callback;
        callback = null;
        if (started && current != null) {
            current.onAdEnd(placementId, true, clicked);
        }
    }
}
