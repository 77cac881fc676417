/*
 * Stand-in for MoPub's SDK, written for this project from how the project calls it, not the vendor's code.
 */
package com.mopub.mobileads;

import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import standin.StandIn;

/** One listener for every ad unit, as the workers expect; callbacks go to the listener set when they fire. */
public final class MoPubRewardedVideos {
    /**
     * A fixed successful reward with an empty label and zero amount, where MoPub takes the reward
     * from the ad unit's configuration.
     */
    private static final MoPubReward REWARD = MoPubReward.success("", 0);
    private static final Set<String> loaded = new HashSet<>();
    private static volatile MoPubRewardedVideoListener listener;

    private MoPubRewardedVideos() {
    }

    public static void setRewardedVideoListener(MoPubRewardedVideoListener rewardedVideoListener) {
        listener = rewardedVideoListener;
    }

    public static void loadRewardedVideo(final String adUnitId) {
        // Whether the load fails comes from StandIn.takeFailure("mopub") rather than a network
        // request; the initialization state in MoPub.isSdkInitialized() is not checked.
        final boolean fail = StandIn.takeFailure("mopub");
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                MoPubRewardedVideoListener l = listener;
                if (fail) {
                    synchronized (loaded) {
                        loaded.remove(adUnitId);
                    }
                    if (l != null) {
                        l.onRewardedVideoLoadFailure(adUnitId, MoPubErrorCode.NO_FILL);
                    }
                } else {
                    synchronized (loaded) {
                        loaded.add(adUnitId);
                    }
                    if (l != null) {
                        l.onRewardedVideoLoadSuccess(adUnitId);
                    }
                }
            }
        });
    }

    /** True from the load-success callback until the video is shown. */
    public static boolean hasRewardedVideo(String adUnitId) {
        synchronized (loaded) {
            return loaded.contains(adUnitId);
        }
    }

    public static Set<MoPubReward> getAvailableRewards(String adUnitId) {
        if (hasRewardedVideo(adUnitId)) {
            return Collections.singleton(REWARD);
        }
        return Collections.emptySet();
    }

    /**
     * Started, completed and closed follow; without a loaded video, or after
     * StandIn.failNextShow("mopub"), the show is a playback error.
     */
    public static void showRewardedVideo(final String adUnitId) {
        boolean available;
        synchronized (loaded) {
            available = loaded.remove(adUnitId);
        }
        if (!available || StandIn.takeShowFailure("mopub")) {
            StandIn.post(new Runnable() {
                @Override
                public void run() {
                    MoPubRewardedVideoListener l = listener;
                    if (l != null) {
                        l.onRewardedVideoPlaybackError(adUnitId, MoPubErrorCode.VIDEO_PLAYBACK_ERROR);
                    }
                }
            });
            return;
        }
        StandIn.setShownAdClick(new Runnable() {
            @Override
            public void run() {
                MoPubRewardedVideoListener l = listener;
                if (l != null) {
                    l.onRewardedVideoClicked(adUnitId);
                }
            }
        });
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                MoPubRewardedVideoListener l = listener;
                if (l != null) {
                    l.onRewardedVideoStarted(adUnitId);
                }
            }
        });
        // Completion and its reward are posted straight after the start, with no video actually
        // playing, and closing follows without any user action.
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                MoPubRewardedVideoListener l = listener;
                if (l != null) {
                    l.onRewardedVideoCompleted(Collections.singleton(adUnitId), REWARD);
                }
            }
        });
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                MoPubRewardedVideoListener l = listener;
                if (l != null) {
                    l.onRewardedVideoClosed(adUnitId);
                }
            }
        });
    }
}
