/*
 * Stand-in for Nend's SDK, written for this project from how the project calls it,
 * not the vendor's code.
 */
package net.nend.android;

import android.content.Context;

/** An interstitial video ad. */
public class NendAdInterstitialVideo extends NendAdVideo {
    private boolean muteStartPlaying;

    public NendAdInterstitialVideo(Context context, int spotId, String apiKey) {
        super(context, spotId, apiKey);
    }

    public void setAdListener(NendAdVideoListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored here; Nend's SDK starts the video muted.
     */
    public void setMuteStartPlaying(boolean mute) {
        muteStartPlaying = mute;
    }
}
