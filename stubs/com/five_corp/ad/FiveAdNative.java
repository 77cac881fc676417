/*
 * Stand-in for Five's SDK (public API, com.five_corp.ad), written for this project from how the project calls it,
 * not the vendor's code.
 */
package com.five_corp.ad;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A native ad. getState, setListener(FiveAdListener) and loadAdAsync are public with exactly these
 * signatures because workers reach them by reflection. Once loaded, its view (a plain placeholder)
 * reports onFiveAdImpressionImage when it is attached to a window, and onFiveAdClick on
 * performClick().
 */
public class FiveAdNative implements FiveAdInterface {
    private final String slotId;
    private final FiveStandInAd ad = new FiveStandInAd(this);
    private final Context context;
    private View adView;

    public FiveAdNative(Context context, String slotId) {
        this.context = context;
        this.slotId = slotId;
    }

    @Override
    public String getSlotId() {
        return slotId;
    }

    @Override
    public CreativeType getCreativeType() {
        // Fixed here; the real ad reports its creative.
        return CreativeType.IMAGE;
    }

    @Override
    public void enableSound(boolean enable) {
        ad.enableSound(enable);
    }

    public FiveAdState getState() {
        return ad.getState();
    }

    public void setListener(FiveAdListener listener) {
        ad.setListener(listener);
    }

    public void loadAdAsync() {
        ad.loadAdAsync();
    }

    public View getAdView() {
        if (adView == null) {
            adView = new FrameLayout(context);
            adView.setBackgroundColor(Color.LTGRAY);
            adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    ad.impressionImage();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad.click();
                }
            });
        }
        return adView;
    }

    public String getAdTitle() {
        // Fixed text here, not the loaded ad's title.
        return "Five stand-in ad";
    }

    public String getDescriptionText() {
        return "An ad for slot " + slotId;
    }
}
