package jp.tjkapp.adfurikunsdk.moviereward;

import android.app.Activity;

/**
 * A worker for full-screen video: a rewarded video, or an interstitial when its mediator serves
 * interstitials. The network's callbacks call the notify methods, which reach the mediator.
 */
public abstract class AdNetworkWorker extends AdNetworkWorkerCommon {
    private boolean interstitial;
    private boolean playing;
    private boolean startNotified;
    private boolean finishNotified;
    private boolean replay;

    void setInterstitial(boolean interstitial) {
        this.interstitial = interstitial;
    }

    public boolean isInterstitial() {
        return interstitial;
    }

    /** Each play starts with its start and finish not yet reported. */
    @Override
    public void play() {
        startNotified = false;
        finishNotified = false;
        // The replay flag is cleared at the start of each play as well.
        replay = false;
    }

    /**
     * Told the activity that the ad will show in. Returns true when the worker's ads still suit it.
     */
    public boolean isNecessaryReload(Activity activity) {
        return true;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isStartNotified() {
        return startNotified;
    }

    public void setStartNotified(boolean startNotified) {
        this.startNotified = startNotified;
    }

    public boolean isFinishNotified() {
        return finishNotified;
    }

    public void setFinishNotified(boolean finishNotified) {
        this.finishNotified = finishNotified;
    }

    public boolean isReplay() {
        return replay;
    }

    public void setReplay(boolean replay) {
        this.replay = replay;
    }

    /** No network here reports its loaded ads expiring, so none counts as expired. */
    public boolean isExpired() {
        return false;
    }

    private MovieMediator mediator() {
        // The mediator must be a MovieMediator, or every notify method throws ClassCastException.
        return (MovieMediator) mediatorCommon;
    }

    protected void notifyPrepareSuccess() {
        // Loading is cleared before the mediator is told, so the mediator already sees the worker
        // as idle.
        mIsLoading = false;
        mediator().onWorkerPrepared(this);
    }

    protected void notifyLoadFail() {
        mIsLoading = false;
        mediator().onWorkerLoadFailed(this);
    }

    protected void notifyStart() {
        // Playing is set before the mediator hears of the start.
        playing = true;
        mediator().onWorkerStart(this);
    }

    protected void notifyFinish() {
        // Set before the mediator is told, so isFinishNotified already reads true during
        // onWorkerFinish.
        finishNotified = true;
        mediator().onWorkerFinish(this);
    }

    protected void notifyFailedPlaying() {
        // Leaves playing set. Only finishPlaying clears it.
        mediator().onWorkerFailedPlaying(this);
    }

    /** A play that failed with the network's code and message, also sent to the event server. */
    protected void notifyPlayError(int errorCode, String errorMessage) {
        // The error goes out before the failure notice.
        mediator().notifyPlayError(getAdNetworkName(), errorCode, errorMessage);
        notifyFailedPlaying();
    }

    protected void notifyClose() {
        mediator().onWorkerClose(this);
    }

    protected void onClicked() {
        mediator().onWorkerClick(this);
    }

    /** The ad has gone: the worker stops playing and, in load mode 1, loads its next ad. */
    protected void finishPlaying() {
        // Cleared before the mediator is told, so isPrepared can be true again when the next load
        // is decided.
        playing = false;
        mediator().onWorkerFinishPlaying(this);
    }
}
