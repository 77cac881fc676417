/*
 * Runnable that, when run, tells the handle's listener (cast to AdMovieController) that the video
 * has completed and passes the handle back.
 */
package com.five_corp.ad.internal.movie;

import androidx.annotation.NonNull;

import com.five_corp.ad.AdMovieController;

public class VideoCompleteTask implements Runnable {
    public VideoCompleteTask(@NonNull MovieHandle handle) {
        this.handle = handle;
    }

    @Override
    public void run() {
        ((AdMovieController) handle.listener).onVideoComplete(handle);
    }

    @NonNull
    public final MovieHandle handle;
}
