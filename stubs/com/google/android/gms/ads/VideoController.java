/*
 * Stand-in for Google Mobile Ads' SDK, written for this project from how the project calls it
 * (AdNetworkWorker_6019, BannerWorker_6019, LightAdWorker_6019), not the vendor's code.
 */
package com.google.android.gms.ads;

/**
 * The video side of a native ad. The stand-in's native ads are image ads, so hasVideoContent()
 * answers false and the lifecycle callbacks are only kept.
 */
public abstract class VideoController {
    private VideoLifecycleCallbacks videoLifecycleCallbacks;

    /** Made by the stand-in's UnifiedNativeAd only. */
    protected VideoController() {
    }

    /**
     * Always false here; the SDK answers true for an ad with video.
     */
    public boolean hasVideoContent() {
        return false;
    }

    public VideoLifecycleCallbacks getVideoLifecycleCallbacks() {
        return videoLifecycleCallbacks;
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        videoLifecycleCallbacks = callbacks;
    }

    /** Written as {@code object : VideoController.VideoLifecycleCallbacks() { ... }} with super calls. */
    public abstract static class VideoLifecycleCallbacks {
        public void onVideoStart() {
        }

        public void onVideoPlay() {
        }

        public void onVideoPause() {
        }

        public void onVideoEnd() {
        }

        public void onVideoMute(boolean isMute) {
        }
    }
}
