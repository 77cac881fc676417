/*
 * Plays a cached video through an Android MediaPlayer drawn onto a Surface supplied by
 * VideoSurfaceManager, driven by a PlayerState machine whose fields are guarded by lock. prepare
 * and start ask the surface manager for a surface; onSurfaceReady builds a fresh MediaPlayer from
 * the cache's data source and calls prepareAsync; onPrepared then either starts playback or holds
 * the first frame, depending on the state reached. When the surface goes away, releasePlayer
 * discards the MediaPlayer and moves back to a waiting or paused phase, keeping savedPosition so
 * that the next player seeks back to it. Most methods decide inside lock and call MediaPlayer and
 * the view outside it, using local copies.
 */
package com.five_corp.ad.internal.movie;

import android.annotation.TargetApi;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.five_corp.ad.MoviePlayerEventHandler;
import com.five_corp.ad.internal.AdErrorCode;
import com.five_corp.ad.internal.AdException;
import com.five_corp.ad.internal.cache.CacheManager;
import com.five_corp.ad.internal.util.Result;
import com.five_corp.ad.internal.view.AdViewController;

import java.io.IOException;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class MediaPlayerMovie implements
        MoviePlayer,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        VideoSurfaceManager.SurfaceCallback {

    /**
     * prepare moves INITIALIZED to WAITING_SURFACE_FOR_FIRST_FRAME, onSurfaceReady moves that to
     * RENDERING_FIRST_FRAME, and onPrepared ends it in PAUSED_WITH_MEDIA_PLAYER; start then moves
     * to PLAYING, and onCompletion sets COMPLETE.
     */
    public enum PlayerState {
        /**
         * 初期化直後
         */
        INITIALIZED,
        /**
         * INITIALIZED状態からprepare()が呼ばれ、最初にSurfaceが用意されるのを待っている状態
         */
        WAITING_SURFACE_FOR_FIRST_FRAME,
        /**
         * 最初のフレームをレンダリング中
         */
        RENDERING_FIRST_FRAME,
        /**
         * Surfaceを持たずに一時停止している状態
         */
        PAUSED_WITHOUT_SURFACE,
        /**
         * PAUSED_WITHOUT_SURFACEからstart()が呼ばれるなどしてSurfaceの準備を待っている
         */
        WAITING_SURFACE_FOR_PLAYING,
        /**
         * 準備状態になったのでMediaPlayerをprepareAsync()して再生開始準備中
         */
        PREPARING_FOR_PLAYING,
        /**
         * 再生中
         */
        PLAYING,
        /**
         * pause()によってmediaPlayerを停止した状態
         */
        PAUSED_WITH_MEDIA_PLAYER,
        /**
         * 再生完了
         */
        COMPLETE,
        /**
         * エラー
         */
        ERROR
    }

    public static final String TAG = "com.five_corp.ad.internal.movie.n";

    @NonNull
    public final MoviePlayerListener listener;

    @NonNull
    public final CacheManager cache;

    @NonNull
    public final AdViewController view;

    @NonNull
    public final VideoSurfaceManager surfaceManager;

    @NonNull public final Handler handler;

    /**
     * Written only in onPrepared from MediaPlayer.getDuration, so it stays 0 until the first
     * player is prepared.
     */
    public int duration;
    @NonNull
    public PlayerState state;

    /**
     * Guards state, mediaPlayer, volumeOn, duration and savedPosition, which are touched from
     * callers, MediaPlayer callbacks and the surface manager's handler.
     */
    public final Object lock = new Object();

    /**
     * Cleared by releasePlayer and at the start of onSurfaceReady; set again after prepareAsync
     * returns or in onPrepared, whichever runs first.
     */
    @Nullable
    public MediaPlayer mediaPlayer;

    /**
     * 最初はtrueが指定されるようだ。
     */
    public boolean volumeOn;

    /**
     * バックグランドからfull cacheの動画に復帰する際などに、MediaPlayerを新規に作成するが、その際に作りなおす前の
     * 位置に復帰するための数値を保存する。
     * バックグラウンドから復帰して、実際に再開されるまではmediaPlayer#getCurrentPositionでは
     * 正しい値が得られないため、こちらが保持し続け続ける必要がある。
     * この値はPLAYING以外の状態ではそのまま使われる可能性があるので性格にはvalidな値を持っているとは
     * 限らない。
     */
    public int savedPosition = 0;

    /**
     * Starts at 0 and is only incremented, in onError, so one instance recovers from the -38/0
     * error at most three times over its whole life.
     */
    public int retryCount;

    public MediaPlayerMovie(
            @NonNull MoviePlayerListener listener,
            @NonNull CacheManager cache,
            @NonNull AdViewController view,
            @NonNull VideoSurfaceManager surfaceManager) {
        this.listener = listener;
        this.cache = cache;
        this.view = view;
        this.surfaceManager = surfaceManager;
        // Registers this object as the sole receiver of onSurfaceReady and onSurfaceReleased;
        // setCallback also drops any pending surface request.
        this.surfaceManager.setCallback(this);
        duration = 0;
        volumeOn = true;
        state = PlayerState.INITIALIZED;
        retryCount = 0;
        // Tied to the main looper, so the tasks posted from pause, onPrepared and onCompletion run
        // there after the current call has returned.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public int getDuration() {
        // 動画の長さを取得する。
        // preparedされていないときは0を返す。
        return duration;
    }

    @Override
    public void prepare() {
        synchronized (lock) {
            // Only INITIALIZED is accepted; in any other state the call returns and changes
            // nothing.
            if (state != PlayerState.INITIALIZED) {
                String message = "Unexpected state for prepare(): " + state.name();
                return;
            }
            state = PlayerState.WAITING_SURFACE_FOR_FIRST_FRAME;
        }
        // Called outside lock; the surface arrives later through onSurfaceReady, which moves the
        // state on to RENDERING_FIRST_FRAME.
        surfaceManager.prepareSurface();
    }

    @Override
    public void start() {
        PlayerState localState;
        MediaPlayer localMediaPlayer;
        synchronized (lock) {
            // 再生の開始
            localMediaPlayer = mediaPlayer;
            // PAUSED_WITHOUT_SURFACE must wait for a new surface, while PAUSED_WITH_MEDIA_PLAYER
            // can resume the existing player. The first-frame states fall into default and keep
            // their state, so neither branch below runs for them.
            switch (state) {
                case INITIALIZED:
                case COMPLETE:
                case ERROR: {
                    String message = "Unexpected state for start(): " + state.name();
                    return;
                }
                case PAUSED_WITHOUT_SURFACE:
                    state = PlayerState.WAITING_SURFACE_FOR_PLAYING;
                    break;
                case WAITING_SURFACE_FOR_PLAYING:
                case PREPARING_FOR_PLAYING:
                case PLAYING:
                    return;
                case PAUSED_WITH_MEDIA_PLAYER:
                    state = PlayerState.PLAYING;
                    break;
                default:
                    break;
            }
            // The snapshot lets the calls below act on the decision made under lock without
            // holding it during MediaPlayer and view calls.
            localState = state;
        }
        if (localState == PlayerState.WAITING_SURFACE_FOR_PLAYING) {
            surfaceManager.prepareSurface();
        } else if (localState == PlayerState.PLAYING) {
            // Reached only from PAUSED_WITH_MEDIA_PLAYER, which onPrepared sets only after
            // assigning mediaPlayer, so the copy is the prepared player.
            localMediaPlayer.start();
            view.onMovieStarted();
        }
    }

    @Override
    public void pause() {
        MediaPlayer localMediaPlayer;
        PlayerState localState;
        synchronized (lock) {
            // 再生の一時停止
            localMediaPlayer = mediaPlayer;
            // The first-frame states keep their state but still notify the view below; INITIALIZED
            // and states that are already paused or finished return with no notifications.
            switch (state) {
                case INITIALIZED:
                    return;
                case WAITING_SURFACE_FOR_FIRST_FRAME:
                case RENDERING_FIRST_FRAME:
                    break;
                case WAITING_SURFACE_FOR_PLAYING:
                case PREPARING_FOR_PLAYING:
                    // No player is playing yet; with PAUSED_WITHOUT_SURFACE a later onPrepared
                    // stores the player and returns without seeking or starting, and a later
                    // onSurfaceReady ignores the surface.
                    state = PlayerState.PAUSED_WITHOUT_SURFACE;
                    break;
                case PLAYING:
                    state = PlayerState.PAUSED_WITH_MEDIA_PLAYER;
                    break;
                case PAUSED_WITHOUT_SURFACE:
                case PAUSED_WITH_MEDIA_PLAYER:
                case COMPLETE:
                case ERROR:
                    return;
            }
            localState = state;
        }
        if (localState == PlayerState.PAUSED_WITH_MEDIA_PLAYER) {
            // Read before pausing because getCurrentPosition returns savedPosition in every state
            // but PLAYING.
            savedPosition = localMediaPlayer.getCurrentPosition();
            localMediaPlayer.pause();
        }
        view.onMovieStopped();
        view.onMovieStateChanged();
        // Posted to the main-looper handler, so it runs after the view has been told about the
        // stop.
        handler.post(new AudioReadyTask(this));
    }

    /**
     * ERROR is left unchanged. Otherwise the state returns to INITIALIZED before prepare(), which
     * accepts only that state.
     */
    @Override
    public void reset() {
        synchronized (lock) {
            if (state == PlayerState.ERROR) {
                return;
            }
            savedPosition = 0;
            state = PlayerState.INITIALIZED;
        }
        view.onMovieReset();
        // releaseSurface and the prepareSurface call inside prepare both post to the surface
        // manager's handler, so onSurfaceReleased, which releases the old player, runs before the
        // next onSurfaceReady builds a new one. savedPosition is 0, so the new player starts from
        // the beginning.
        surfaceManager.releaseSurface();
        prepare();
    }

    @Override
    public void release() {
        releasePlayer();
    }

    @Override
    public int getCurrentPosition() {
        // 再生位置の取得
        MediaPlayer localMediaPlayer;
        synchronized (lock) {
            if (state != PlayerState.PLAYING) {
                // resume後、mediaPlayerを再生成してprepareし終えるまでは
                // 直前のポジションを返し続ける必要がある。
                return savedPosition;
            }
            localMediaPlayer = mediaPlayer;
        }
        // Called outside lock on the copy taken while the state was PLAYING.
        return localMediaPlayer.getCurrentPosition();
    }

    @Override
    public void setVolume(boolean volumeOn) {
        MediaPlayer mediaPlayerCopy;
        synchronized (lock) {
            // mediaPlayerが無くてもsetVolumeが呼ばれる可能性があるので記録しておく
            mediaPlayerCopy = mediaPlayer;
            // Stored in every state so onPrepared can apply it to a player created later.
            this.volumeOn = volumeOn;
            // 再生中
            switch (state) {
                case PAUSED_WITH_MEDIA_PLAYER:
                case PLAYING:
                    break;
                default:
                    return;
            }
        }

        // true maps to 1.0f and false to 0.0f, used for both the left and right channels.
        float vol = volumeOn ? 1.0f : 0.0f;
        mediaPlayerCopy.setVolume(vol, vol);
    }

    /**
     * Each phase maps to the state from which the next surface rebuilds the player: first-frame
     * phases go back to WAITING_SURFACE_FOR_FIRST_FRAME, playing phases to
     * WAITING_SURFACE_FOR_PLAYING, and paused phases to PAUSED_WITHOUT_SURFACE.
     */
    public final void releasePlayer() {
        MediaPlayer localMediaPlayer;
        PlayerState lastState;
        synchronized (lock) {
            localMediaPlayer = mediaPlayer;
            lastState = state;
            // Cleared under lock so that, from here on, other methods no longer pick up the player
            // being torn down below.
            mediaPlayer = null;
            switch (state) {
                case WAITING_SURFACE_FOR_FIRST_FRAME:
                case RENDERING_FIRST_FRAME:
                    state = PlayerState.WAITING_SURFACE_FOR_FIRST_FRAME;
                    break;

                case WAITING_SURFACE_FOR_PLAYING:
                case PREPARING_FOR_PLAYING:
                case PLAYING:
                    state = PlayerState.WAITING_SURFACE_FOR_PLAYING;
                    break;

                case PAUSED_WITHOUT_SURFACE:
                case PAUSED_WITH_MEDIA_PLAYER:
                    state = PlayerState.PAUSED_WITHOUT_SURFACE;
                    break;

                case INITIALIZED:
                case COMPLETE:
                case ERROR:
                    // 特に何もしない
                    break;
            }
        }
        if (localMediaPlayer == null) {
            return;
        }
        int restorePosition = 0;
        // Only a playing player has a position not yet saved; pause already wrote savedPosition
        // for the paused case.
        if (lastState == PlayerState.PLAYING) {
            restorePosition = localMediaPlayer.getCurrentPosition();
        }
        // Detaching the surface before reset and release frees it for the next MediaPlayer.
        localMediaPlayer.setSurface(null);
        localMediaPlayer.reset();
        localMediaPlayer.release();
        // For example, playing at 12000 ms when the surface is destroyed gives savedPosition 12000
        // and WAITING_SURFACE_FOR_PLAYING; the next onSurfaceReady moves to PREPARING_FOR_PLAYING,
        // and onPrepared seeks to 12000 and starts.
        if (lastState == PlayerState.PLAYING) {
            synchronized (lock) {
                savedPosition = restorePosition;
            }
        }
    }

    @Override
    public void onSurfaceReady(@NonNull final Surface surface) {
        MediaPlayer mp = null;
        synchronized (lock) {
            mediaPlayer = null;
            // INITIALIZED, PAUSED_WITHOUT_SURFACE, COMPLETE and ERROR ignore the surface.
            // PAUSED_WITH_MEDIA_PLAYER becomes PAUSED_WITHOUT_SURFACE without building a player.
            // PREPARING_FOR_PLAYING and PLAYING fall through and build a fresh player as if
            // waiting to play.
            switch (state) {
                case INITIALIZED:
                    // まだprepare()もしくはstart()が呼ばれていない
                case PAUSED_WITHOUT_SURFACE:
                case COMPLETE:
                case ERROR:
                    return;

                case WAITING_SURFACE_FOR_FIRST_FRAME:
                case RENDERING_FIRST_FRAME:
                    state = PlayerState.RENDERING_FIRST_FRAME;
                    break;

                case PREPARING_FOR_PLAYING:
                case PLAYING: {
                    String message = "Unexpected onSurfaceCreate call, source state: " + state.name()
                            + ", destination state: " + PlayerState.PREPARING_FOR_PLAYING.name();
                }
                // fall through
                case WAITING_SURFACE_FOR_PLAYING:
                    // surfaceが用意できたのでMediaPlayerを準備する。
                    state = PlayerState.PREPARING_FOR_PLAYING;
                    break;

                case PAUSED_WITH_MEDIA_PLAYER:
                    state = PlayerState.PAUSED_WITHOUT_SURFACE;
                    return;

                default:
                    break;
            }
        }
        try {
            // Every surface delivery creates a new MediaPlayer; listeners are attached before
            // setDataSource so no callback is missed.
            mp = new MediaPlayer();
            mp.setSurface(surface);
            // 音量調整は後で行う
            mp.setOnInfoListener(this);
            mp.setOnPreparedListener(this);
            mp.setOnCompletionListener(this);
            mp.setOnErrorListener(this);
            // The cache has to be readable before setDataSource. On failure the listener receives
            // the error, the new player is released and the state stays as set above.
            Result setReadableResult = cache.setReadable(true);
            if (setReadableResult.success) {
                mp.setDataSource(cache.getDataSource());
            } else {
                ((MoviePlayerEventHandler) listener).onMoviePlayerError(
                        this,
                        new AdException(
                                AdErrorCode.FULL_CACHE_MOVIE_PLAYER_SURFACE_CREATE_SET_READABLE_FAILED,
                                null,
                                null,
                                setReadableResult.error));
                mp.release();
                return;
            }
            // onPrepared may run before the assignment below, which is why onPrepared also stores
            // mp in mediaPlayer.
            mp.prepareAsync();
            synchronized (lock) {
                // asyncなのでここに来るタイミングとPrepared/Completed/Errorのコールバックが
                // 来るタイミングがかさなることがありうる
                mediaPlayer = mp;
            }
        } catch (IOException e) {
            // setDataSourceで例外が発生することがある
            ((MoviePlayerEventHandler) listener).onMoviePlayerError(
                    this,
                    new AdException(
                            AdErrorCode.FULL_CACHE_MOVIE_PLAYER_SURFACE_CREATE_DATA_EXCEPTION,
                            null,
                            e));
            // The state set above is kept, for example RENDERING_FIRST_FRAME, and mediaPlayer
            // stays null until another surface arrives.
            if (mp != null) {
                mp.release();
            }
        } catch (IllegalStateException e) {
            // setDataSourceで例外が発生することがある
            ((MoviePlayerEventHandler) listener).onMoviePlayerError(
                    this,
                    new AdException(
                            AdErrorCode.FULL_CACHE_MOVIE_PLAYER_SURFACE_CREATE_STATE_EXCEPTION,
                            null,
                            e));
            if (mp != null) {
                mp.release();
            }
        }
    }

    /**
     * Runs on the surface manager's handler, before that manager releases the Surface, so the
     * player lets go of it first.
     */
    @Override
    public void onSurfaceReleased() {
        ((MoviePlayerEventHandler) listener).onMovieSurfaceReleased();
        releasePlayer();
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        String message = "Info what=" + what + " extra=" + extra;
        // Returning false tells MediaPlayer the info event was not handled.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        boolean localVolumeOn;
        PlayerState localState;
        // Read outside lock; the duration is stored even when the state is unexpected.
        int localDuration = mp.getDuration();
        synchronized (lock) {
            duration = localDuration;
            mediaPlayer = mp;
            localVolumeOn = volumeOn;
            // PREPARING_FOR_PLAYING goes on to play, and RENDERING_FIRST_FRAME holds the first
            // frame paused. PAUSED_WITHOUT_SURFACE keeps the player without seeking.
            // WAITING_SURFACE_FOR_FIRST_FRAME still seeks and sets the volume but neither starts
            // nor posts a task.
            switch (state) {
                case PREPARING_FOR_PLAYING:
                    state = PlayerState.PLAYING;
                    break;

                case RENDERING_FIRST_FRAME:
                    state = PlayerState.PAUSED_WITH_MEDIA_PLAYER;
                    break;

                case PAUSED_WITHOUT_SURFACE:
                    return;

                case WAITING_SURFACE_FOR_FIRST_FRAME:
                    break;

                case INITIALIZED:
                case WAITING_SURFACE_FOR_PLAYING:
                case PAUSED_WITH_MEDIA_PLAYER:
                case PLAYING:
                case COMPLETE:
                case ERROR:
                    String message = "Unexpected state for onPrepared(): " + state.name();
                    return;
            }
            localState = state;
        }

        // On the first preparation savedPosition is 0; after a rebuild it is the position saved by
        // pause or releasePlayer.
        mp.seekTo(savedPosition);

        float vol = localVolumeOn ? 1.0f : 0.0f;
        mp.setVolume(vol, vol);

        if (localState == PlayerState.PLAYING) {
            mp.start();
            view.onMovieStarted();
        } else if (localState == PlayerState.PAUSED_WITH_MEDIA_PLAYER) {
            // Posted to the main-looper handler once the first frame is ready and paused.
            handler.post(new VideoCompleteTask(this));
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Kept so getCurrentPosition, which returns savedPosition outside PLAYING, reports the end
        // position while in COMPLETE.
        int currentPosition = mp.getCurrentPosition();
        synchronized (lock) {
            savedPosition = currentPosition;
            state = PlayerState.COMPLETE;
        }
        view.onMovieStopped();
        view.onMovieStateChanged();
        // Leads through onSurfaceReleased to releasePlayer, which leaves COMPLETE unchanged and
        // releases the finished player.
        surfaceManager.releaseSurface();
        handler.post(new VideoReadyTask(this));
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Only the pair what -38 and extra 0 is retried; retryCount 0, 1 and 2 each pass, so the
        // fourth such error is reported.
        if (what == -38 && extra == 0) {
            // 3回まで復帰を試みる
            if (retryCount < 3) {
                retryCount++;
                releasePlayer();
                // releasePlayer keeps the phase (e.g. WAITING_SURFACE_FOR_PLAYING), which prepare
                // refuses; the surface is requested again so onSurfaceReady rebuilds the player.
                surfaceManager.prepareSurface();
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // onCompletion.
                return true;
            }
        }
        ((MoviePlayerEventHandler) listener).onMoviePlayerError(
                this,
                new AdException(
                        AdErrorCode.FULL_CACHE_MOVIE_PLAYER_MEDIA_PLAYER_EXCEPTION,
                        String.format("what: %d, extra: %d, retry: %d", what, extra, retryCount),
                        null
                ));
        return true;
    }
}
