/*
 * Plays a partially cached movie through a state machine on one handler looper. Public calls and
 * player callbacks are posted as HandlerTasks that run under this object's lock, while the surface
 * callbacks run synchronized on their caller's thread. Metadata leads to a surface request and one
 * rendered frame. start then requests a surface again, prepares video, then audio, and starts a
 * TimeAnimator clock. Each tick pulls samples up to bufferMicros ahead into the audio and video
 * caches, then completes, stalls or advances both players. Listener notifications are posted to
 * the main looper, and errors move to ERROR and free everything.
 */
package com.five_corp.ad.internal.movie;

import android.animation.TimeAnimator;
import android.annotation.TargetApi;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.five_corp.ad.AdMovieController;
import com.five_corp.ad.internal.AdErrorCode;
import com.five_corp.ad.internal.movie.partialcache.MediaSample;
import com.five_corp.ad.internal.movie.partialcache.PartialCache;
import com.five_corp.ad.internal.movie.partialcache.PartialCacheLoader;
import com.five_corp.ad.internal.movie.partialcache.PartialCacheSession;

/**
 * Player for partially cached movies
 * responsible for playing video and audio
 * internal state is publicized by calling into listener functions
 */
@TargetApi(16)
public class PartialCacheMoviePlayer
        implements MoviePlayer, PartialCache.Listener, com.five_corp.ad.internal.movie.partialcache.PlaybackClock.Listener, SurfaceProvider.Listener, com.five_corp.ad.internal.movie.partialcache.video.VideoPlayer.Listener, com.five_corp.ad.internal.movie.partialcache.audio.AudioPlayer.Listener {

    /**
     * How far past the playback position, in microseconds, samples are pulled into the caches; it
     * is fixed at construction.
     */
    public final long bufferMicros;

    @NonNull
    public final MoviePlayer.Listener listener;
    @NonNull
    public final Handler handler;
    @NonNull
    public final Handler mainHandler;
    @NonNull
    public final SurfaceProvider surfaceProvider;
    @NonNull
    public final PartialCache partialCache;
    @NonNull
    public final com.five_corp.ad.internal.movie.partialcache.MovieCache movieCache;
    @NonNull
    public final com.five_corp.ad.internal.movie.partialcache.audio.AudioCache audioCache;
    @NonNull
    public final com.five_corp.ad.internal.movie.partialcache.video.VideoCache videoCache;
    @NonNull
    public final com.five_corp.ad.internal.movie.partialcache.audio.AudioPlayer audioPlayer;
    @NonNull
    public final com.five_corp.ad.internal.movie.partialcache.video.VideoPlayer videoPlayer;
    @NonNull
    public final com.five_corp.ad.internal.cache.CacheStore cache;
    @NonNull
    public final com.five_corp.ad.internal.view.MovieView view;
    @NonNull
    public final com.five_corp.ad.SdkLogger logger;

    /**
     * Track index from the last accepted onMetaDataPrepared; -1 until then.
     */
    public int trackIndex = -1;

    /**
     * Appending the identity hash code makes the log tag distinct for each player instance.
     */
    @NonNull
    public final String tag = PartialCacheMoviePlayer.class.getName() + System.identityHashCode(this);

    public PartialCacheMoviePlayer(
            @NonNull MoviePlayer.Listener listener,
            @NonNull com.five_corp.ad.internal.cache.CacheStore cache,
            @NonNull com.five_corp.ad.internal.context.SdkContext context,
            @NonNull com.five_corp.ad.internal.http.movcache.MovieCacheClient movCache,
            @NonNull com.five_corp.ad.internal.view.MovieView view,
            @NonNull SurfaceProvider surfaceProvider,
            @NonNull Looper handlerLooper,
            @NonNull com.five_corp.ad.SdkLogger logger) {
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.listener = listener;
        this.cache = cache;
        // The configured buffer duration is in milliseconds and is scaled by 1000. With no partial
        // cache setting it defaults to 2000 ms, giving bufferMicros = 2,000,000.
        this.bufferMicros =
                (context.config.partialCacheSetting == null ? 2 * 1000 : context.config.partialCacheSetting.bufferDurationMs) * 1000L;
        this.view = view;
        this.surfaceProvider = surfaceProvider;
        // Registers this player for the surface created and destroyed callbacks before any surface
        // is requested.
        this.surfaceProvider.setListener(this);
        this.partialCache =
                new PartialCacheLoader(logger, cache, context, movCache, this, handlerLooper);
        this.audioCache = new com.five_corp.ad.internal.movie.partialcache.audio.AudioCache();
        this.videoCache = new com.five_corp.ad.internal.movie.partialcache.video.VideoCache();
        // movieCache wraps both caches and is the object every HandlerCallback receives as its
        // argument.
        this.movieCache = new com.five_corp.ad.internal.movie.partialcache.MovieCache(audioCache, videoCache);
        this.handler = new Handler(handlerLooper);
        // Both sub-players are given the same looper as the handler that runs this player's tasks.
        this.audioPlayer = new com.five_corp.ad.internal.movie.partialcache.audio.AudioPlayer(handler.getLooper(),
                movieCache, this);
        this.videoPlayer = new com.five_corp.ad.internal.movie.partialcache.video.VideoPlayer(handler.getLooper(),
                movieCache, this);
        this.logger = logger;
    }

    // Movie cache has to be checked by BOTH the audio cache and the video cache.
    // Samples are pulled from the partial cache until each cache holds the given position or no sample is left.
    public final boolean ensureBuffered(long position) {
        boolean audioBufferReady;
        while (true) {
            // The cache is checked before polling, so one that already holds the position pulls
            // nothing; otherwise one sample is appended on each pass.
            if (audioCache.isBufferedAt(position)) {
                audioBufferReady = true;
                break;
            }
            MediaSample audioSample =
                    ((PartialCacheLoader) partialCache).pollAudioSample();

            if (audioSample == null) {
                // we don't have an audio sample. break out of this loop.
                audioBufferReady = false;
                break;
            }
            // Samples are appended in poll order, and lastTimestampUs tracks the newest timestamp,
            // which isEndedAt compares against.
            audioCache.samples.addLast(audioSample);
            audioCache.lastTimestampUs = audioSample.timestampUs;
            // An end-of-stream sample marks the cache as complete, which isEndedAt relies on for
            // audio.
            if (audioSample.endOfStream) {
                audioCache.reachedEnd = true;
            }
        }

        boolean videoBufferReady;
        // The video loop mirrors the audio loop and runs even when audio fell short, so both
        // caches are filled as far as the loader allows on every call.
        while (true) {
            if (videoCache.isBufferedAt(position)) {
                videoBufferReady = true;
                break;
            }
            MediaSample videoSample =
                    ((PartialCacheLoader) partialCache).pollVideoSample();

            if (videoSample == null) {
                // we don't have a video sample. break out of this loop.
                videoBufferReady = false;
                break;
            }
            videoCache.samples.addLast(videoSample);
            videoCache.lastTimestampUs = videoSample.timestampUs;
            if (videoSample.endOfStream) {
                videoCache.reachedEnd = true;
            }
        }
        return audioBufferReady && videoBufferReady;
    }

    // if we return true, we've checked that the given position is buffered on both audio and video cache.
    public static boolean isBufferedAt(@NonNull PartialCacheMoviePlayer mp, long position) {
        // Unlike ensureBuffered, this only inspects the caches and pulls nothing from the loader.
        return mp.audioCache.isBufferedAt(position) && mp.videoCache.isBufferedAt(position);
    }
    // returns true when playback has reached the end at the given position.
    public static boolean isEndedAt(@NonNull PartialCacheMoviePlayer mp, long position) {
        // Example: with audio present and fully loaded, and lastTimestampUs 9,980,000, position
        // 10,000,000 counts as ended. Position 9,980,000 itself does not, because the comparison
        // is strict.
        return
                // the audio is completely loaded and the position is past the last audio sample.
                (mp.audioCache.hasAudio && mp.audioCache.reachedEnd && (position > mp.audioCache.lastTimestampUs)) ||
                        // the video cache reports its end at the given position.
                        mp.videoCache.isEndedAt(position);
    }

    /**
     * Normal flow is INIT, WAITING_METADATA, REQUESTING_SURFACE_FOR_FIRST_FRAME,
     * FIRST_FRAME_RENDERING and PAUSE. start then moves through REQUESTING_SURFACE_FOR_PLAYING,
     * VIDEO_PREPARING, AUDIO_PREPARING and PLAYING, ending in COMPLETE.
     */
    public enum PlayerState {
        INIT,
        // after calling prepare, waiting for the metadata to be retrieved
        WAITING_METADATA,
        // after metadata is retrieved, requesting a surface for rendering the first frame
        REQUESTING_SURFACE_FOR_FIRST_FRAME,
        // after the surface is provided, we will send the first frame
        FIRST_FRAME_RENDERING,
        // after the first frame is rendered, we'll pause rendering until start() is called
        PAUSE,
        /**
         * Entered from PAUSE on start, from the playing states when the surface is destroyed, and
         * from STALL once enough data is buffered.
         */
        REQUESTING_SURFACE_FOR_PLAYING,
        /**
         * The surface has been handed to the video player; audio is prepared after the next
         * onVideoPlayerReady.
         */
        VIDEO_PREPARING,
        /**
         * audioPlayer.prepare has been called; the clock starts on onAudioPlayerReady.
         */
        AUDIO_PREPARING,
        /**
         * The clock is running and every tick is handled by onClockUpdate.
         */
        PLAYING,
        /**
         * Set by complete and left only through the release queued by reset or through
         * reportError.
         */
        COMPLETE,
        // stalled. no audio or video frame is playing back
        STALL,
        // this happens if pause() is called during STALL
        STALL_PAUSE,
        // an error occurred. partial cache released.
        ERROR
    }

    /**
     * Written only inside handler tasks or the synchronized surface callbacks, all of which hold
     * this object's lock.
     */
    @NonNull
    public PlayerState state = PlayerState.INIT;

    // interface implementation //

    @Override
    public void prepare() {
        // The loader is released and given a fresh session and handler on its own looper before
        // start, so a repeated prepare after reset begins a new load.
        handler.post(new HandlerTask(this, new com.five_corp.ad.internal.handler.HandlerCallback() {
            @Override
            public void handle(Object movie) {
                com.five_corp.ad.internal.movie.partialcache.MovieCache movieCache = (com.five_corp.ad.internal.movie.partialcache.MovieCache) movie;
                // A second prepare, or one after the player has moved past INIT, is logged and
                // ignored.
                if (state != PlayerState.INIT) {
                    logger.warn(tag, String.format("prepare unexpected state: %s", state.toString()));
                    return;
                }
                state = PlayerState.WAITING_METADATA;
                try {
                    ((PartialCacheLoader) partialCache).release();
                    ((PartialCacheLoader) partialCache).session = new PartialCacheSession();
                    ((PartialCacheLoader) partialCache).handler =
                            new Handler(((PartialCacheLoader) partialCache).looper);
                    ((PartialCacheLoader) partialCache).start();
                } catch (Throwable t) {
                    // A failed restart becomes a prepare-failed error, and reportError later
                    // replaces WAITING_METADATA with ERROR.
                    reportError(
                            new com.five_corp.ad.internal.AdError(AdErrorCode.PARTIAL_CACHE_MOVIE_PLAYER_ERROR_PREPARE_FAILED,
                                    null, t));
                }
            }
        }));
    }

    @Override
    public void reset() {
        handler.post(new HandlerTask(this, new com.five_corp.ad.internal.handler.HandlerCallback() {
            @Override
            public void handle(Object movie) {
                com.five_corp.ad.internal.movie.partialcache.MovieCache movieCache = (com.five_corp.ad.internal.movie.partialcache.MovieCache) movie;
                // Position, view and listener are reset directly on the handler thread, not
                // through mainHandler like the other listener notifications.
                movieCache.positionUs = 0;
                view.onPlaybackReset();
                ((AdMovieController) listener).onMoviePlayerReset();
                // Every pending task and message is dropped. Release is then queued ahead of
                // prepare's own posted task, so prepare runs after release has put the state back
                // to INIT.
                handler.removeCallbacksAndMessages(null);
                handler.post(new HandlerTask(PartialCacheMoviePlayer.this, new ReleaseCallback(PartialCacheMoviePlayer.this)));
                prepare();
            }
        }));
    }

    @Override
    public synchronized void onSurfaceDestroyed() {
        // This runs directly on the caller's thread, not through the handler; holding the
        // player's lock, which every HandlerTask takes, keeps it from racing with running tasks.
        switch (state) {
            // Only the first frame was pending, so the state goes back to waiting for a surface,
            // and just the video player is paused below.
            case FIRST_FRAME_RENDERING:
                state = PlayerState.REQUESTING_SURFACE_FOR_FIRST_FRAME;
                break;
            case VIDEO_PREPARING:
            case AUDIO_PREPARING:
            case PLAYING:
                // Playback halts fully, and the next onSurfaceCreated continues at
                // VIDEO_PREPARING. Unlike pause, no listener callback is posted here.
                state = PlayerState.REQUESTING_SURFACE_FOR_PLAYING;
                stopClock(movieCache);
                view.onPlaybackStopped();
                view.onRenderingStopped();
                audioPlayer.pause(movieCache);
                break;
            default:
                // do nothing
                return;
        }
        videoPlayer.pause(movieCache);
    }

    @Override
    public void pause() {
        handler.post(new HandlerTask(this, new com.five_corp.ad.internal.handler.HandlerCallback() {
            @Override
            public void handle(Object movie) {
                com.five_corp.ad.internal.movie.partialcache.MovieCache movieCache = (com.five_corp.ad.internal.movie.partialcache.MovieCache) movie;
                // Setup and playing states go to PAUSE with the clock and both players stopped.
                // STALL becomes STALL_PAUSE, since nothing runs then. Other states ignore the
                // call.
                switch (state) {
                    case REQUESTING_SURFACE_FOR_PLAYING:
                    case VIDEO_PREPARING:
                    case AUDIO_PREPARING:
                    case PLAYING:
                        // In both handled branches the listener learns of the pause through
                        // PlaybackPauseTask on the main looper.
                        mainHandler.post(new PlaybackPauseTask(PartialCacheMoviePlayer.this));
                        state = PlayerState.PAUSE;
                        stopClock(movieCache);
                        view.onPlaybackStopped();
                        view.onRenderingStopped();
                        audioPlayer.pause(movieCache);
                        videoPlayer.pause(movieCache);
                        break;
                    case STALL:
                        mainHandler.post(new PlaybackPauseTask(PartialCacheMoviePlayer.this));
                        state = PlayerState.STALL_PAUSE;
                        break;
                    default:
                        break;
                }
            }
        }));
    }

    // end of interface implementation //

    public void onAudioPlayerReady() {
        // AudioPlayer is ready to go.
        handler.post(new HandlerTask(this, new com.five_corp.ad.internal.handler.HandlerCallback() {
            @Override
            public void handle(Object movie) {
                com.five_corp.ad.internal.movie.partialcache.MovieCache movieCache = (com.five_corp.ad.internal.movie.partialcache.MovieCache) movie;
                if (state != PlayerState.AUDIO_PREPARING) {
                    logger.warn(tag, String.format("onAudioPlayerReady unexpected state: %s", state));
                    return;
                }
                // The clock starts from positionUs with zero elapsed time on a new TimeAnimator,
                // so playback resumed after a pause or stall continues where it stopped.
                state = PlayerState.PLAYING;
                com.five_corp.ad.internal.movie.partialcache.PlaybackClock c = movieCache.playbackClock;
                c.startPositionUs = movieCache.positionUs;
                c.elapsedUs = 0;
                c.running = true;
                c.animator = new TimeAnimator();
                c.animator.setTimeListener(new com.five_corp.ad.internal.movie.partialcache.ClockTickListener(c, PartialCacheMoviePlayer.this));
                c.animator.start();

                view.onPlaybackStarted();
            }
        }));
    }

    public void onAudioSamplesAvailable() {
        handler.post(new HandlerTask(this, new com.five_corp.ad.internal.handler.HandlerCallback() {
            @Override
            public void handle(Object movie) {
                com.five_corp.ad.internal.movie.partialcache.MovieCache movieCache = (com.five_corp.ad.internal.movie.partialcache.MovieCache) movie;
                // After an error the caches are cleared, so new samples are ignored. Otherwise
                // resumeFromStall always pulls samples but changes state only from STALL or
                // STALL_PAUSE.
                if (state == PlayerState.ERROR) {
                    return;
                }
                resumeFromStall(movieCache);
            }
        }));

    }

    public void onVideoPlayerReady() {
        //videoPlayer is ready to go.
        handler.post(new HandlerTask(this, new com.five_corp.ad.internal.handler.HandlerCallback() {
            @Override
            public void handle(Object movie) {
                final com.five_corp.ad.internal.movie.partialcache.MovieCache movieCache = (com.five_corp.ad.internal.movie.partialcache.MovieCache) movie;
                switch (state) {
                    case VIDEO_PREPARING:
                        // During playback setup, video readiness hands over to audio preparation.
                        state = PlayerState.AUDIO_PREPARING;
                        audioPlayer.prepare(movieCache);
                        break;
                    case FIRST_FRAME_RENDERING:
                        // For the first frame, video is paused right after it is ready and the
                        // listener is told through FirstFrameRenderedTask; playing waits for
                        // start.
                        videoPlayer.pause(movieCache);
                        state = PlayerState.PAUSE;
                        view.onPlaybackStopped();
                        view.onRenderingStopped();
                        mainHandler.post(new FirstFrameRenderedTask(PartialCacheMoviePlayer.this));
                        break;
                    default:
                        logger.warn(tag, String.format("onVideoPlayerReady unexpected state: %s", state));
                        return;
                }
            }
        }));
    }

    public void onVideoSamplesAvailable() {
        handler.post(new HandlerTask(this, new com.five_corp.ad.internal.handler.HandlerCallback() {
            @Override
            public void handle(Object movie) {
                com.five_corp.ad.internal.movie.partialcache.MovieCache movieCache = (com.five_corp.ad.internal.movie.partialcache.MovieCache) movie;
                if (state == PlayerState.ERROR) {
                    return;
                }
                resumeFromStall(movieCache);
            }
        }));
    }

    public void onClockUpdate(long ts) {
        handler.post(new HandlerTask(this, new com.five_corp.ad.internal.handler.HandlerCallback() {
            @Override
            public void handle(Object movie) {
                com.five_corp.ad.internal.movie.partialcache.MovieCache movieCache = (com.five_corp.ad.internal.movie.partialcache.MovieCache) movie;
                // Ticks still queued after playback leaves PLAYING are logged and dropped.
                if (state != PlayerState.PLAYING) {
                    logger.warn(tag,String.format("onClockUpdate unexpected state: %s", state));
                    return;
                }
                // Samples are pulled ahead of the tick. With the default bufferMicros and ts
                // 3,000,000, both caches are filled up to 5,000,000 µs if the loader has those
                // samples.
                ensureBuffered(bufferMicros + ts);
                // check whether playback has ended or the audio and the video are still buffered.
                if (isEndedAt(PartialCacheMoviePlayer.this, ts)) {
                    // End is tested before buffering, so a tick where the movie has ended and the
                    // caches are short completes rather than stalls.
                    complete(movieCache);
                } else if (!isBufferedAt(PartialCacheMoviePlayer.this, ts)) {
                    stall(movieCache);
                } else {
                    // positionUs advances only on a playable tick. After a stall it stays at the
                    // last good tick, which resumeFromStall buffers from.
                    movieCache.positionUs = ts;
                    audioPlayer.onClockUpdate(movieCache, ts);
                    videoPlayer.onClockUpdate(movieCache, ts);
                }
            }
        }));
    }

    /**
     * Stops the clock and both players, then signals buffering to the view on its UI handler and
     * the stall to the listener. The samples-available callbacks later resume through
     * resumeFromStall.
     */
    public final void stall(@NonNull com.five_corp.ad.internal.movie.partialcache.MovieCache movieCache) {
        state = PlayerState.STALL;
        stopClock(movieCache);
        audioPlayer.pause(movieCache);
        videoPlayer.pause(movieCache);
        view.onPlaybackStopped();
        view.onRenderingStopped();
        view.uiHandler.post(new com.five_corp.ad.internal.view.BufferingStartTask(view));
        mainHandler.post(new PlaybackStallTask(PartialCacheMoviePlayer.this));
    }

    /**
     * Stops everything like stall but keeps the caches, and notifies the listener through
     * PlaybackCompleteTask.
     */
    public final void complete(@NonNull com.five_corp.ad.internal.movie.partialcache.MovieCache movieCache) {
        // We seem to have reached the end of the video. Change the state to complete.
        state = PlayerState.COMPLETE;
        stopClock(movieCache);
        audioPlayer.pause(movieCache);
        videoPlayer.pause(movieCache);
        view.onPlaybackStopped();
        view.onRenderingStopped();
        mainHandler.post(new PlaybackCompleteTask(PartialCacheMoviePlayer.this));
    }

    /**
     * Ends and drops the animator if there is one, so calling it with no clock running does
     * nothing.
     */
    public final void stopClock(com.five_corp.ad.internal.movie.partialcache.MovieCache movieCache) {
        com.five_corp.ad.internal.movie.partialcache.PlaybackClock c = movieCache.playbackClock;
        if (c.animator != null) {
            c.animator.end();
            c.animator = null;
        }
    }

    public void reportError(@NonNull com.five_corp.ad.internal.AdError error) {

        // Posted at the front of the queue so cleanup runs before any pending task. Most tasks
        // still queued after it see ERROR and return or only log.
        handler.postAtFrontOfQueue(new FrontQueueHandlerTask(this, new com.five_corp.ad.internal.handler.HandlerCallback() {
            @Override
            public void handle(Object movie) {
                com.five_corp.ad.internal.movie.partialcache.MovieCache movieCache = (com.five_corp.ad.internal.movie.partialcache.MovieCache) movie;
                // The releases below match the ones ReleaseCallback makes, but the state ends as
                // ERROR and the listener receives MoviePlayerErrorTask.
                state = PlayerState.ERROR;
                stopClock(movieCache);
                audioPlayer.release(movieCache);
                videoPlayer.release(movieCache);
                ((PartialCacheLoader) partialCache).release();
                audioCache.clear();
                videoCache.clear();
                surfaceProvider.release();

                mainHandler.post(new MoviePlayerErrorTask(PartialCacheMoviePlayer.this, error));
            }
        }));
    }

    // this happens when new data may have made a stalled position playable.
    // this function is executed on the handler's thread.
    public final void resumeFromStall(@NonNull com.five_corp.ad.internal.movie.partialcache.MovieCache movieCache) {
         if (!ensureBuffered(movieCache.positionUs + bufferMicros)) {
             // we can't call start right now, since we don't have enough buffer.
             return;
         }
        // at this point, we should have enough data in the audio and video cache.
        if (state == PlayerState.STALL) {
            // From STALL, playback restarts through a new surface request, continuing the same way
            // start does from PAUSE.
            state = PlayerState.REQUESTING_SURFACE_FOR_PLAYING;
            surfaceProvider.requestSurface();

            view.onBufferingFinished();
            mainHandler.post(new PlaybackResumeTask(PartialCacheMoviePlayer.this));
        } else if (state == PlayerState.STALL_PAUSE) {
            // From STALL_PAUSE it only returns to PAUSE, so start is still needed to play.
            state = PlayerState.PAUSE;
            view.onBufferingFinished();
            mainHandler.post(new PlaybackResumeTask(PartialCacheMoviePlayer.this));
        }
    }

    public void onMetaDataPrepared(final int trackIndex, @NonNull final MediaFormat videoFormat, @Nullable final MediaFormat audioFormat) {
        // metadata extraction callback
        handler.post(new HandlerTask(this, new com.five_corp.ad.internal.handler.HandlerCallback() {
            @Override
            public void handle(Object movie) {
                com.five_corp.ad.internal.movie.partialcache.MovieCache movieCache = (com.five_corp.ad.internal.movie.partialcache.MovieCache) movie;
                if (state != PlayerState.WAITING_METADATA) {
                    logger.warn(tag, String.format("onMetaDataPrepared unexpected state: %s", state.toString()));
                    return;
                }
                PartialCacheMoviePlayer.this.trackIndex = trackIndex;
                state = PlayerState.REQUESTING_SURFACE_FOR_FIRST_FRAME;
                // The video format is handed over before the surface request that leads to
                // onSurfaceCreated and FIRST_FRAME_RENDERING.
                videoPlayer.setFormat(movieCache, videoFormat);
                surfaceProvider.requestSurface();

                // clock will be started when the audioPlayer calls onAudioPlayerReady
                audioCache.hasAudio = audioFormat != null;
                if (audioFormat != null) {
                    audioPlayer.setFormat(movieCache, audioFormat);
                }
                // Begins filling both caches up to bufferMicros past positionUs, which reset sets
                // to 0. With no audio format, hasAudio is false and isEndedAt depends on the video
                // cache alone.
                ensureBuffered(bufferMicros + movieCache.positionUs);
            }

        }));
    }

    public void onError(@NonNull com.five_corp.ad.internal.AdError error) {
        // Errors reported to this listener go through the same front-of-queue cleanup as internal
        // failures.
        reportError(error);
    }

    // implementation of MoviePlayer interface //

    @Override
    public int getTrackIndex() {
        return trackIndex;
    }

    @Override
    public synchronized void onSurfaceCreated(@NonNull final Surface surface) {
        // Like onSurfaceDestroyed, this runs on the caller's thread under the player's lock rather
        // than being posted to the handler.
        if (state == PlayerState.REQUESTING_SURFACE_FOR_FIRST_FRAME) {
            // For the first frame, the next onVideoPlayerReady pauses the video and moves to
            // PAUSE.
            videoPlayer.setSurface(movieCache, surface);
            state = PlayerState.FIRST_FRAME_RENDERING;
        } else if (state == PlayerState.REQUESTING_SURFACE_FOR_PLAYING) {
            // During start or resume, the next onVideoPlayerReady moves on to audio preparation.
            videoPlayer.setSurface(movieCache, surface);
            state = PlayerState.VIDEO_PREPARING;
        } else {
            // A surface arriving in any other state, for example after pause from
            // REQUESTING_SURFACE_FOR_PLAYING, is only logged.
            logger.warn(tag, String.format("onSurfaceCreate unexpected state: %s", state));
        }

    }

    @Override
    public void setMuted(boolean isMuted) {
        handler.post(new HandlerTask(this, new com.five_corp.ad.internal.handler.HandlerCallback() {
            @Override
            public void handle(Object movie) {
                com.five_corp.ad.internal.movie.partialcache.MovieCache movieCache = (com.five_corp.ad.internal.movie.partialcache.MovieCache) movie;
                if (state == PlayerState.ERROR) {
                    return;
                }

                // Repeating the current setting does nothing, so mute and unmute are called only
                // on a real change.
                if (movieCache.muted == isMuted) {
                    return;
                }
                movieCache.muted = isMuted;
                if (movieCache.muted) {
                    audioPlayer.mute(movieCache);
                } else {
                    audioPlayer.unmute(movieCache);
                }
            }
        }));
    }

    @Override
    public void start() {
        // valid in PAUSE or in STALL_PAUSE.
        handler.post(new HandlerTask(this, new com.five_corp.ad.internal.handler.HandlerCallback() {
            @Override
            public void handle(Object movie) {
                com.five_corp.ad.internal.movie.partialcache.MovieCache movieCache = (com.five_corp.ad.internal.movie.partialcache.MovieCache) movie;
                if (state == PlayerState.STALL_PAUSE) {
                    // Players stay untouched; playback resumes when new samples arrive and
                    // resumeFromStall finds enough buffered.
                    state = PlayerState.STALL;
                } else if (state == PlayerState.PAUSE) {
                    // From PAUSE, the next surface leads to VIDEO_PREPARING, then audio
                    // preparation, then the clock.
                    state = PlayerState.REQUESTING_SURFACE_FOR_PLAYING;
                    surfaceProvider.requestSurface();
                } else {
                    logger.warn(tag, String.format("start unexpected state: %s", state));
                }
            }
        }));
    }

    @Override
    public void releaseViewCollection() {
        // Only logs; nothing is released here.
        logger.debug(tag, "releaseViewCollection");
    }

    @Override
    public int getCurrentPositionMs() {
        // Read without the lock, this gives the last playable tick truncated to milliseconds, for
        // example 2,500,900 µs returns 2500.
        return (int)(movieCache.positionUs / 1000);
    }
}
