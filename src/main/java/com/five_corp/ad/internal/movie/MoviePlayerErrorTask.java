/*
 * Runnable that hands a player error to the player's listener (cast to AdMovieController) on
 * whatever thread runs it. The player posts it to the main looper once its own error cleanup is
 * done.
 */
package com.five_corp.ad.internal.movie;

import androidx.annotation.NonNull;

import com.five_corp.ad.AdMovieController;

public class MoviePlayerErrorTask implements Runnable {
    @NonNull
    public final PartialCacheMoviePlayer player;
    @NonNull
    public final com.five_corp.ad.internal.AdError error;

    public MoviePlayerErrorTask(@NonNull PartialCacheMoviePlayer player, @NonNull com.five_corp.ad.internal.AdError error) {
        this.player = player;
        this.error = error;
    }

    @Override
    public void run() {
        ((AdMovieController) player.listener).onMoviePlayerError(player, error);
    }
}
