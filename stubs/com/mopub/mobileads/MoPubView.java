/*
 * Stand-in for MoPub's SDK, written for this project from how the project calls it, not the vendor's code.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import standin.StandIn;

/** The banner is this view itself; once loaded, performClick() on it reports onBannerClicked. */
public class MoPubView extends FrameLayout {
    public enum MoPubAdSize {
        HEIGHT_50,
        HEIGHT_250
    }

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);

        void onBannerClicked(MoPubView banner);
    }

    private String adUnitId;
    private MoPubAdSize adSize;
    private volatile BannerAdListener bannerAdListener;
    private boolean autorefreshEnabled = true;
    private volatile boolean destroyed;

    public MoPubView(Context context) {
        super(context);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(MoPubAdSize adSize) {
        this.adSize = adSize;
    }

    public void setBannerAdListener(BannerAdListener bannerAdListener) {
        this.bannerAdListener = bannerAdListener;
    }

    /** Stored only: the stand-in never refreshes on its own, each loadAd() is one request. */
    public void setAutorefreshEnabled(boolean autorefreshEnabled) {
        this.autorefreshEnabled = autorefreshEnabled;
    }

    public void loadAd() {
        // Whether the load fails comes from StandIn.takeFailure("mopub") rather than a network
        // request, and the ad unit id is not checked or used.
        final boolean fail = StandIn.takeFailure("mopub");
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                BannerAdListener l = bannerAdListener;
                if (fail) {
                    if (l != null) {
                        l.onBannerFailed(MoPubView.this, MoPubErrorCode.NO_FILL);
                    }
                    return;
                }
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BannerAdListener current = bannerAdListener;
                        if (!destroyed && current != null) {
                            current.onBannerClicked(MoPubView.this);
                        }
                    }
                });
                if (l != null) {
                    l.onBannerLoaded(MoPubView.this);
                }
            }
        });
    }

    /** After destroy no callback reaches the listener. */
    public void destroy() {
        destroyed = true;
        bannerAdListener = null;
        setOnClickListener(null);
    }
}
