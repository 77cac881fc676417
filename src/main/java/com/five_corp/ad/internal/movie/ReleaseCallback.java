/*
 * Tears a PartialCacheMoviePlayer down on its handler thread: the clock is stopped, players,
 * loader and surface are released, and both caches are emptied. reset queues it just ahead of
 * prepare, so that prepare finds INIT.
 */
package com.five_corp.ad.internal.movie;

import androidx.annotation.NonNull;

import com.five_corp.ad.internal.AdErrorCode;
import com.five_corp.ad.internal.movie.partialcache.PartialCacheLoader;

// releases the players and caches and returns the player to INIT.
public class ReleaseCallback implements com.five_corp.ad.internal.handler.HandlerCallback {
    @NonNull
    public final PartialCacheMoviePlayer player;

    public ReleaseCallback(@NonNull PartialCacheMoviePlayer player) {
        this.player = player;
    }

    @Override
    public void handle(Object movie) {
        com.five_corp.ad.internal.movie.partialcache.MovieCache movieCache = (com.five_corp.ad.internal.movie.partialcache.MovieCache) movie;
        player.logger.debug(player.tag, "release");
        try {
            // INIT is set before any release step. If a step throws, the rest are skipped and a
            // release-failed error follows, which sets ERROR.
            player.state = PartialCacheMoviePlayer.PlayerState.INIT;
            player.stopClock(movieCache);
            player.audioPlayer.release(movieCache);
            player.videoPlayer.release(movieCache);
            ((PartialCacheLoader) player.partialCache).release();
            player.audioCache.clear();
            player.videoCache.clear();
            player.surfaceProvider.release();
        } catch (Throwable t) {
            player.reportError(
                    new com.five_corp.ad.internal.AdError(AdErrorCode.PARTIAL_CACHE_MOVIE_PLAYER_ERROR_RELEASE_FAILED, null, t));
        }
    }
}
