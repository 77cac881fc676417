package jp.tjkapp.adfurikunsdk.moviereward;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * A worker for a view ad that its mediator serves as a rectangle or as a native ad (see
 * getDisplayType()). The network's callbacks call the notify methods, which reach the mediator. An
 * ad with no video of its own reports its play through the viewable checker: it counts as seen,
 * and so as started and finished, once its view is on screen.
 */
public abstract class LightAdWorker extends AdNetworkWorkerCommon {
    /**
     * The viewable checker polls the ad's view at this interval until the view is on screen.
     */
    private static final long VIEWABLE_CHECK_INTERVAL_MILLIS = 500L;
    // Options named custom_event_<key> are the extras of Ad Manager's custom event, as <key>.
    private static final String CUSTOM_EVENT_PREFIX = "custom_event_";

    /**
     * The checker runs on the main thread because views must be read there.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int displayType;
    private int adWidth;
    private int adHeight;
    /**
     * Set by notifyLoadSuccess and cleared only by destroy. prepareLoad keeps it, so getShownView
     * still finds the previous ad's view until the next load succeeds.
     */
    private AdfurikunMovieNativeAdInfo loadedInfo;
    /**
     * Set by pause and by destroy, so no start or finish is reported after either.
     */
    private boolean notifyStopped;
    private boolean playFinished;
    private boolean playCompleted;
    private boolean replay;
    private boolean viewableCheckStarted;
    private Runnable viewableChecker;

    /** Called by the mediator before init: the format it serves and the size of the ad's view. */
    void setDisplay(int displayType, int width, int height) {
        this.displayType = displayType;
        adWidth = width;
        adHeight = height;
    }

    /** The mediator's ad type: LightAdMediator.AD_TYPE_RECTANGLE (17) or AD_TYPE_NATIVE. */
    public int getDisplayType() {
        return displayType;
    }

    /**
     * Any type but rectangle counts as native, including the 0 held before setDisplay.
     */
    public boolean isNativeAdType() {
        return displayType != LightAdMediator.AD_TYPE_RECTANGLE;
    }

    public int getAdWidth() {
        return adWidth;
    }

    public int getAdHeight() {
        return adHeight;
    }

    /** Lays the loaded ad out in a view of this size; the mediator calls it before showing the ad. */
    public void setup(int width, int height) {
        changeAdSize(width, height);
    }

    public void changeAdSize(int width, int height) {
        adWidth = width;
        adHeight = height;
    }

    /** The view that shows the loaded ad, if the worker makes one. */
    public abstract View getAdView();

    /**
     * Clears what belongs to the previous ad; the mediator calls it before each preload. A light
     * worker sets mIsLoading itself (LightAdWorker_6019: once it has reported the load), so each
     * load starts with it cleared.
     */
    public void prepareLoad() {
        // Stops the previous ad's checker before dropping it, so it cannot report the new load as
        // seen.
        stopViewableChecker();
        viewableChecker = null;
        mIsLoading = false;
        playFinished = false;
        playCompleted = false;
        replay = false;
        // notifyStopped is left as it is, so a worker paused before the load stays silent after
        // it.
        viewableCheckStarted = false;
    }

    /** While paused, the worker reports no play start or finish. */
    public void pause() {
        notifyStopped = true;
    }

    public void resume() {
        notifyStopped = false;
    }

    public boolean isNotifyStopped() {
        return notifyStopped;
    }

    @Override
    public void destroy() {
        super.destroy();
        stopViewableChecker();
        viewableChecker = null;
        loadedInfo = null;
        // Set last, so a checker run or network callback after destroy reports no start or finish.
        notifyStopped = true;
    }

    /** The view of the loaded ad: the one its parts object shows it in, else the worker's own. */
    View getShownView() {
        // The parts object travels in the info's adnWorker field. An info without one uses the
        // worker's view.
        Object parts = loadedInfo != null ? loadedInfo.adnWorker : null;
        View view = parts instanceof LightAdParts ? ((LightAdParts) parts).getAdView() : null;
        return view != null ? view : getAdView();
    }

    /** The Ad Manager custom event's extras from the options (custom_event_<key>), or null. */
    public Bundle getCustomEventBundle() {
        Bundle options = getOptions();
        Bundle extras = null;
        if (options != null) {
            // Keys without the prefix are skipped. With no matching key the result is null, not an
            // empty Bundle.
            for (String key : options.keySet()) {
                if (key.startsWith(CUSTOM_EVENT_PREFIX)) {
                    if (extras == null) {
                        extras = new Bundle();
                    }
                    // For example, custom_event_tag=x is put as tag=x. A value that is not a
                    // String comes back as null.
                    extras.putString(key.substring(CUSTOM_EVENT_PREFIX.length()), options.getString(key));
                }
            }
        }
        return extras;
    }

    public boolean isPlayFinished() {
        return playFinished;
    }

    public void setPlayFinished(boolean playFinished) {
        this.playFinished = playFinished;
    }

    public void setPlayCompleted(boolean playCompleted) {
        this.playCompleted = playCompleted;
    }

    /** After a replay the ad's start and finish, reported once already, are not reported again. */
    public void setReplay(boolean replay) {
        this.replay = replay;
    }

    public boolean isViewableCheckStarted() {
        return viewableCheckStarted;
    }

    public void setViewableCheckStarted(boolean viewableCheckStarted) {
        this.viewableCheckStarted = viewableCheckStarted;
    }

    /** Starts watching the ad's view anew, every half second, until it is on screen. */
    public void createViewableChecker() {
        // Removes any pending run of the old checker, so two checkers never poll at once.
        stopViewableChecker();
        viewableChecker = new Runnable() {
            @Override
            public void run() {
                // While paused nothing is reported, so the ad is seen once it is resumed.
                if (!notifyStopped && isOnScreen(getShownView())) {
                    // Cleared before reporting, so startViewableChecker cannot post this run again
                    // once it has fired.
                    viewableChecker = null;
                    // Start comes before finish, and the finish counts as completed, as soon as
                    // the view is seen.
                    notifyStart();
                    notifyFinish(true);
                } else {
                    // Keeps polling while paused or unseen. Only stopViewableChecker or a seen
                    // view ends it.
                    mainHandler.postDelayed(this, VIEWABLE_CHECK_INTERVAL_MILLIS);
                }
            }
        };
        startViewableChecker();
    }

    public void startViewableChecker() {
        if (viewableChecker != null) {
            // Removing first keeps repeated starts from queueing a second run of the same checker.
            mainHandler.removeCallbacks(viewableChecker);
            // The first check runs on the next looper pass, not inside this call.
            mainHandler.post(viewableChecker);
        }
    }

    public void stopViewableChecker() {
        if (viewableChecker != null) {
            mainHandler.removeCallbacks(viewableChecker);
        }
    }

    // Seen: attached and visible, with at least half of its area inside the window.
    private static boolean isOnScreen(View view) {
        Rect visible = new Rect();
        // For a 300x250 view, at least 37,500 of its 75,000 pixels must be visible. The doubling
        // and the long arithmetic avoid both rounding and int overflow.
        return view != null && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0
                && view.getGlobalVisibleRect(visible)
                && 2L * visible.width() * visible.height() >= (long) view.getWidth() * view.getHeight();
    }

    private LightAdMediator mediator() {
        // Throws ClassCastException if the worker was given another kind of mediator.
        return (LightAdMediator) mediatorCommon;
    }

    protected void notifyLoadSuccess(AdfurikunMovieNativeAdInfo info) {
        // Stored before the mediator hears of the load, so getShownView already works inside that
        // callback.
        loadedInfo = info;
        mediator().onWorkerLoadSuccess(this, info);
    }

    protected void notifyLoadFail(AdfurikunMovieError error) {
        notifyLoadFail(error, null, null);
    }

    protected void notifyLoadFail(AdfurikunMovieError error, Integer errorCode) {
        notifyLoadFail(error, errorCode, null);
    }

    /** A network's own error code, when it gives one, also goes to the event server. */
    protected void notifyLoadFail(AdfurikunMovieError error, Integer errorCode, String errorMessage) {
        // Without a code nothing is sent, but the mediator hears of the failure either way.
        if (errorCode != null) {
            sendLoadFail(getAdNetworkKey(), errorCode, errorMessage);
        }
        mediator().onWorkerLoadFail(this, error);
    }

    protected void notifyStart() {
        // A replay or a pause silences the start report.
        if (!replay && !notifyStopped) {
            mediator().onWorkerStart(this);
        }
    }

    protected void notifyFinish(boolean completed) {
        // The flags are set even when the report is silenced, so isPlayFinished holds after a
        // replay or a pause.
        playFinished = true;
        playCompleted = completed;
        if (!replay && !notifyStopped) {
            mediator().onWorkerFinish(this, completed);
        }
    }

    protected void notifyClick() {
        // Clicks are reported even while paused or replaying.
        mediator().onWorkerClick(this);
    }
}
