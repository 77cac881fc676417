/*
 * Runnable that, when run, tells the handle's listener (cast to AdMovieController) that video is
 * ready and passes the handle back.
 */
package com.five_corp.ad.internal.movie;

import androidx.annotation.NonNull;

import com.five_corp.ad.AdMovieController;

public class VideoReadyTask implements Runnable {
    public VideoReadyTask(@NonNull MovieHandle handle) {
        this.handle = handle;
    }

    @Override
    public void run() {
        ((AdMovieController) handle.listener).onVideoReady(handle);
    }
    @NonNull
    public final MovieHandle handle;
}
