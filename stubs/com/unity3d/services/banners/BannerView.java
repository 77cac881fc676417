/*
 * Stand-in for Unity Ads' SDK, written for this project from how the project calls it,
 * not the vendor's code.
 */
package com.unity3d.services.banners;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import standin.StandIn;

/**
 * A banner is itself the view it shows. load() answers later with onBannerLoaded(this), or with
 * onBannerFailedToLoad(this, no-fill info) after StandIn.failNextLoad("unityads"). performClick()
 * on a loaded banner reports onBannerClick.
 */
public class BannerView extends FrameLayout {
    private final String placementId;
    private IListener listener;
    private boolean loaded;
    private boolean destroyed;

    /** Callbacks of one banner. */
    public interface IListener {
        void onBannerLoaded(BannerView bannerAdView);

        void onBannerClick(BannerView bannerAdView);

        void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo);

        void onBannerLeftApplication(BannerView bannerAdView);
    }

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        this.placementId = placementId;
        if (size != null) {
            float density = activity.getResources().getDisplayMetrics().density;
            setMinimumWidth(Math.round(size.width * density));
            setMinimumHeight(Math.round(size.height * density));
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                IListener current = listener;
                if (loaded && !destroyed && current != null) {
                    current.onBannerClick(BannerView.this);
                }
            }
        });
    }

    public String getPlacementId() {
        return placementId;
    }

    public IListener getListener() {
        return listener;
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public void load() {
        final boolean fail = StandIn.takeFailure("unityads");
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                IListener current = listener;
                if (fail) {
                    loaded = false;
                    if (current != null) {
                        current.onBannerFailedToLoad(BannerView.this,
                                new BannerErrorInfo("NO_FILL", "no fill for placement " + placementId));
                    }
                    return;
                }
                loaded = true;
                if (current != null) {
                    current.onBannerLoaded(BannerView.this);
                }
            }
        });
    }

    /**
     * In this stub destroy() only sets flags, which silences a pending load and later clicks; the
     * Unity Ads BannerView's destroy() also tears down the banner's loaded content and views.
     */
    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
