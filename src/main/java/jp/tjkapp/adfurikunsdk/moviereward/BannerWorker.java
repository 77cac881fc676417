package jp.tjkapp.adfurikunsdk.moviereward;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * A worker for banners: it loads the network's banner view, which the app shows. The network's
 * callbacks call the notify methods, which reach the BannerMediator. A played banner counts as
 * seen only once its view is shown (see createViewableChecker).
 */
public abstract class BannerWorker extends AdNetworkWorkerCommon {
    // How often a played banner's view is checked for being seen.
    private static final long VIEWABLE_CHECK_INTERVAL_MILLIS = 500L;

    /**
     * The viewable check runs and reposts itself on the main thread through this handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean playing;
    private Runnable viewableChecker;
    private boolean viewableStarted;
    private boolean viewableFinished;

    /** The network's banner view, once loaded. */
    public abstract View getNativeAdView();

    /** The app's activity has resumed. */
    public void resume() {
    }

    /** The app's activity has paused. */
    public void pause() {
    }

    /** True once play() has started this banner's viewable check. */
    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    /** The ad type of the mediator that serves this worker (0 without one). */
    public int getDisplayType() {
        return mediatorCommon != null ? mediatorCommon.adType : 0;
    }

    @Override
    public void destroy() {
        // With the checker cleared, a run already posted finds itself stale and stops without
        // reporting.
        viewableChecker = null;
        super.destroy();
    }

    /**
     * Starts watching, on the main thread, whether the banner's view is seen: attached to a
     * window, shown (it and its parents visible) and with a visible area on screen. The first
     * time it is, play start is reported; once it is no longer seen after that, play finish is
     * reported and the watch ends. Later calls while watching, or after the finish, do nothing.
     */
    protected void createViewableChecker() {
        if (viewableChecker != null || viewableFinished) {
            return;
        }
        viewableChecker = new Runnable() {
            @Override
            public void run() {
                // A run of a checker that was replaced or cleared, by destroy() or a new load,
                // ends here, so at most one chain of posts reports.
                if (viewableChecker != this) {
                    return;
                }
                boolean seen = isSeen(getNativeAdView());
                // Start comes before finish: a view never seen keeps being checked and reports
                // nothing.
                if (seen && !viewableStarted) {
                    viewableStarted = true;
                    mediator().onWorkerPlayStart(BannerWorker.this);
                } else if (!seen && viewableStarted) {
                    viewableChecker = null;
                    // Keeps later createViewableChecker() calls from watching the same banner
                    // again.
                    viewableFinished = true;
                    mediator().onWorkerPlayFinish(BannerWorker.this);
                    return;
                }
                // Rechecked every 500 ms while the view is unseen or still seen.
                mainHandler.postDelayed(this, VIEWABLE_CHECK_INTERVAL_MILLIS);
            }
        };
        // The first check is posted rather than run inline, so it runs on the main thread whatever
        // thread called.
        mainHandler.post(viewableChecker);
    }

    private static boolean isSeen(View view) {
        // getGlobalVisibleRect is false when no part of the view is on screen, such as when
        // scrolled away or clipped by its parents.
        return view != null && view.isAttachedToWindow() && view.isShown()
                && view.getGlobalVisibleRect(new Rect());
    }

    private BannerMediator mediator() {
        return (BannerMediator) mediatorCommon;
    }

    /** A newly loaded banner is played, and seen, afresh. */
    protected void notifyAdLoaded(AdfurikunBannerAdInfo adInfo) {
        // Reset before the mediator hears of the load, since it may hand the banner out at once.
        playing = false;
        viewableChecker = null;
        viewableStarted = false;
        viewableFinished = false;
        mediator().onWorkerLoaded(this, adInfo);
    }

    protected void notifyLoadFailed(AdfurikunMovieError error, String adNetworkKey) {
        mediator().onWorkerLoadFailed(this, error);
    }

    /** A play that cannot show the banner. */
    protected void notifyMovieFailed(AdfurikunMovieError error) {
        mediator().onWorkerPlayFailed(this, error);
    }

    protected void notifyClick() {
        mediator().onWorkerClick(this);
    }
}
