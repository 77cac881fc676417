/*
 * Stand-in for AMoAd's SDK, written for this project from how the project calls it,
 * not the vendor's code.
 */
package com.amoad;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import standin.StandIn;

/**
 * One interstitial video ad slot, shared per (sid, tag). load() answers later with onStartLoad
 * and then onLoad(SUCCESS), or onLoad(NO_FILL) after StandIn.failNextLoad("amoad"). show() of a
 * loaded ad answers with onStart, onComplete and onClose, and a click on the shown ad reports
 * onClick; show() of an ad not loaded, or after StandIn.failNextShow("amoad"), answers onFailed. dismiss() closes a showing ad at once.
 */
public class AMoAdInterstitialVideo {
    private static final Map<String, AMoAdInterstitialVideo> instances = new HashMap<>();

    private final String sid;
    private final String tag;
    private Listener listener;
    private boolean cancellable = true;
    private boolean loading;
    private boolean loaded;
    private boolean showing;
    /** Counts shows, so the callbacks of a show that dismiss() ended are dropped. */
    private int showCount;

    /** What a load came to. */
    public enum AdResult {
        /** An ad was loaded and can be shown. */
        SUCCESS,
        /** There was no ad to deliver. */
        NO_FILL
    }

    /** Events of the ad slot; every method is called on the main looper. */
    public interface Listener {
        /** A load has started. */
        void onStartLoad(AMoAdInterstitialVideo amoadInterstitialVideo);

        /** A load has ended: SUCCESS means isLoaded() is now true, NO_FILL that no ad came. */
        void onLoad(AMoAdInterstitialVideo amoadInterstitialVideo, AdResult result);

        /** A shown video started playing. */
        void onStart(AMoAdInterstitialVideo amoadInterstitialVideo);

        /** A shown video played to its end. */
        void onComplete(AMoAdInterstitialVideo amoadInterstitialVideo);

        /** A shown ad was closed (at its end or by dismiss()). */
        void onClose(AMoAdInterstitialVideo amoadInterstitialVideo);

        /** A shown ad was clicked. */
        void onClick(AMoAdInterstitialVideo amoadInterstitialVideo);

        /** show() was called but there was no loaded ad to play. */
        void onFailed(AMoAdInterstitialVideo amoadInterstitialVideo);
    }

    private AMoAdInterstitialVideo(String sid, String tag) {
        this.sid = sid;
        this.tag = tag;
    }

    /** The ad slot for this sid and tag (one per pair), or null when sid is empty. */
    public static synchronized AMoAdInterstitialVideo sharedInstance(Context context, String sid, String tag) {
        if (sid == null || sid.isEmpty()) {
            return null;
        }
        String key = sid + "\n" + (tag == null ? "" : tag);
        AMoAdInterstitialVideo instance = instances.get(key);
        if (instance == null) {
            instance = new AMoAdInterstitialVideo(sid, tag);
            instances.put(key, instance);
        }
        return instance;
    }

    public void setCancellable(boolean cancellable) {
        this.cancellable = cancellable;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void load(Context context) {
        if (loading || loaded) {
            return;
        }
        loading = true;
        final boolean fail = StandIn.takeFailure("amoad");
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                Listener current = listener;
                if (current != null) {
                    current.onStartLoad(AMoAdInterstitialVideo.this);
                }
            }
        });
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                loaded = !fail;
                Listener current = listener;
                if (current != null) {
                    current.onLoad(AMoAdInterstitialVideo.this, fail ? AdResult.NO_FILL : AdResult.SUCCESS);
                }
            }
        });
    }

    public void show(Context context) {
        if (!loaded || showing || StandIn.takeShowFailure("amoad")) {
            postIfShowing(-1, Event.FAILED);
            return;
        }
        // The ad is spent by showing it: it needs a new load before it is loaded again.
        loaded = false;
        showing = true;
        final int show = ++showCount;
        StandIn.setShownAdClick(new Runnable() {
            @Override
            public void run() {
                Listener current = listener;
                if (show == showCount && current != null) {
                    current.onClick(AMoAdInterstitialVideo.this);
                }
            }
        });
        postIfShowing(show, Event.START);
        postIfShowing(show, Event.COMPLETE);
        postIfShowing(show, Event.CLOSE);
    }

    public void dismiss(Context context) {
        if (!showing) {
            return;
        }
        // Ends the show now: its pending callbacks are dropped and only onClose follows.
        showCount++;
        postIfShowing(-1, Event.CLOSE);
    }

    private enum Event { START, COMPLETE, CLOSE, FAILED }

    /** Posts the event; a show's events (show >= 0) are dropped once that show has ended. */
    private void postIfShowing(final int show, final Event event) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (show >= 0 && show != showCount) {
                    return;
                }
                if (event == Event.CLOSE) {
                    showing = false;
                }
                Listener current = listener;
                if (current == null) {
                    return;
                }
                switch (event) {
                    case START:
                        current.onStart(AMoAdInterstitialVideo.this);
                        break;
                    case COMPLETE:
                        current.onComplete(AMoAdInterstitialVideo.this);
                        break;
                    case CLOSE:
                        current.onClose(AMoAdInterstitialVideo.this);
                        break;
                    default:
                        current.onFailed(AMoAdInterstitialVideo.this);
                        break;
                }
            }
        });
    }
}
