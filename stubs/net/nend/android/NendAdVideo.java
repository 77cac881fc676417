/*
 * Stand-in for Nend's SDK, written for this project from how the project calls it,
 * not the vendor's code.
 */
package net.nend.android;

import android.app.Activity;
import android.content.Context;

import standin.StandIn;

/**
 * A full-screen video ad (interstitial or rewarded). loadAd() answers later with onLoaded, or
 * with onFailedToLoad(video, 204) after StandIn.failNextLoad("nend"). showAd() of a loaded ad
 * answers with onShown, onStarted, onCompleted, onRewarded (rewarded video only) and onClosed,
 * and a click on the shown ad reports onAdClicked; showAd() of an ad not loaded answers
 * onFailedToPlay, as does the next showAd() after StandIn.failNextShow("nend").
 */
public abstract class NendAdVideo {
    /** The stand-in's error code for "no ad to deliver". */
    private static final int ERROR_NO_AD = 204;

    final Context context;
    final int spotId;
    final String apiKey;
    NendAdVideoListener listener;
    private String mediationName;
    private NendAdUserFeature userFeature;
    private boolean loaded;
    private boolean released;

    /**
     * spotId and apiKey are only stored; the real Nend SDK requests the video ad with them.
     */
    NendAdVideo(Context context, int spotId, String apiKey) {
        this.context = context;
        this.spotId = spotId;
        this.apiKey = apiKey;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Stored only: no request here carries the mediation name or user feature, as the real Nend
     * SDK sends them.
     */
    public void setMediationName(String mediationName) {
        this.mediationName = mediationName;
    }

    public void setUserFeature(NendAdUserFeature userFeature) {
        this.userFeature = userFeature;
    }

    public void loadAd() {
        final boolean fail = StandIn.takeFailure("nend");
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (released) {
                    return;
                }
                if (fail) {
                    loaded = false;
                    if (listener != null) {
                        listener.onFailedToLoad(NendAdVideo.this, ERROR_NO_AD);
                    }
                    return;
                }
                loaded = true;
                if (listener != null) {
                    listener.onLoaded(NendAdVideo.this);
                }
            }
        });
    }

    public void showAd(Activity activity) {
        if (!loaded || released || StandIn.takeShowFailure("nend")) {
            post(new Event() {
                @Override
                public void fire(NendAdVideoListener l) {
                    l.onFailedToPlay(NendAdVideo.this);
                }
            });
            return;
        }
        // The ad is spent by showing it: it needs a new load before it is loaded again.
        loaded = false;
        StandIn.setShownAdClick(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !released) {
                    listener.onAdClicked(NendAdVideo.this);
                }
            }
        });
        post(new Event() {
            @Override
            public void fire(NendAdVideoListener l) {
                l.onShown(NendAdVideo.this);
            }
        });
        post(new Event() {
            @Override
            public void fire(NendAdVideoListener l) {
                l.onStarted(NendAdVideo.this);
            }
        });
        post(new Event() {
            @Override
            public void fire(NendAdVideoListener l) {
                l.onCompleted(NendAdVideo.this);
            }
        });
        postReward();
        post(new Event() {
            @Override
            public void fire(NendAdVideoListener l) {
                l.onClosed(NendAdVideo.this);
            }
        });
    }

    public void releaseAd() {
        released = true;
        loaded = false;
        listener = null;
    }

    /** Posts the reward of a completed video, for the kinds of video that give one. */
    void postReward() {
    }

    /** A callback to the listener, fired later on the main looper unless the ad was released. */
    interface Event {
        void fire(NendAdVideoListener l);
    }

    void post(final Event event) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                NendAdVideoListener current = listener;
                if (current != null && !released) {
                    event.fire(current);
                }
            }
        });
    }
}
