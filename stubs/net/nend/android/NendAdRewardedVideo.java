/*
 * Stand-in for Nend's SDK, written for this project from how the project calls it,
 * not the vendor's code.
 */
package net.nend.android;

import android.content.Context;

/** A rewarded video ad: a completed video also reports onRewarded before onClosed. */
public class NendAdRewardedVideo extends NendAdVideo {
    public NendAdRewardedVideo(Context context, int spotId, String apiKey) {
        super(context, spotId, apiKey);
    }

    public void setAdListener(NendAdRewardedListener listener) {
        this.listener = listener;
    }

    @Override
    void postReward() {
        post(new Event() {
            @Override
            public void fire(NendAdVideoListener l) {
                if (l instanceof NendAdRewardedListener) {
                    ((NendAdRewardedListener) l).onRewarded(NendAdRewardedVideo.this, new NendAdRewardItem());
                }
            }
        });
    }
}
