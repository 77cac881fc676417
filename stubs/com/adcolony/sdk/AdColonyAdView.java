/*
 * Stand-in for AdColony's SDK, written for this project from how the project calls it,
 * not the vendor's code.
 */
package com.adcolony.sdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/** A filled banner: the view itself. performClick() reports onClicked until destroy(). */
public class AdColonyAdView extends FrameLayout {
    private final String zoneId;
    private AdColonyAdViewListener listener;

    AdColonyAdView(Context context, String zoneId, AdColonyAdSize size, AdColonyAdViewListener listener) {
        super(context);
        this.zoneId = zoneId;
        this.listener = listener;
        if (size != null) {
            float density = context.getResources().getDisplayMetrics().density;
            setMinimumWidth(Math.round(size.width * density));
            setMinimumHeight(Math.round(size.height * density));
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AdColonyAdViewListener current = AdColonyAdView.this.listener;
                if (current != null) {
                    current.onClicked(AdColonyAdView.this);
                }
            }
        });
    }

    public String getZoneId() {
        return zoneId;
    }

    public boolean destroy() {
        boolean wasLive = listener != null;
        listener = null;
        return wasLive;
    }
}
