package com.five_corp.ad.internal.movie;

import androidx.annotation.NonNull;

import com.five_corp.ad.internal.AdErrorCode;

/**
 * Runs a callback on the player's movieCache under the player's lock; any Throwable becomes an
 * uncaught-exception error instead of reaching the looper.
 */
public class HandlerTask implements Runnable {
    @NonNull
    public final PartialCacheMoviePlayer player;
    @NonNull
    public final com.five_corp.ad.internal.handler.HandlerCallback task;

    public HandlerTask(@NonNull PartialCacheMoviePlayer player, @NonNull com.five_corp.ad.internal.handler.HandlerCallback task) {
        this.player = player;
        this.task = task;
    }

    @Override
    public void run() {
        try {
            synchronized (player) {
                task.handle(player.movieCache);
            }
        } catch (Throwable t) {
            player.reportError(new com.five_corp.ad.internal.AdError(
                    AdErrorCode.PARTIAL_CACHE_MOVIE_PLAYER_ERROR_UNCAUGHT_EXCEPTION, null, t));
        }
    }
}
