/*
 * Owns a TextureView and turns its SurfaceTexture into a Surface handed to one SurfaceCallback.
 * prepareSurface either delivers the current surface at once or sets surfacePending so
 * onSurfaceTextureAvailable delivers it when the texture appears. releaseSurface and
 * onSurfaceTextureDestroyed take the surface away and post onSurfaceReleased before releasing it.
 * Fields are read and written under lock, and callbacks run on the given looper after the lock is
 * dropped, in the order they were posted.
 */
package com.five_corp.ad.internal.movie;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.five_corp.ad.ErrorReporter;
import com.five_corp.ad.internal.AdErrorCode;
import com.five_corp.ad.internal.AdException;
import com.five_corp.ad.internal.util.Result;

public class VideoSurfaceManager implements TextureView.SurfaceTextureListener {

    public interface SurfaceCallback {

        void onSurfaceReady(@NonNull Surface surface);

        void onSurfaceReleased();
    }

    @Nullable
    public SurfaceTexture surfaceTexture;
    @Nullable
    public Surface surface;
    @Nullable
    public SurfaceCallback callback;

    /**
     * True only while a prepareSurface call is waiting for a texture; whichever path delivers the
     * surface clears it.
     */
    public boolean surfacePending;

    @NonNull
    public final TextureView textureView;

    @NonNull
    public final ErrorReporter errorReporter;

    public final String tag = VideoSurfaceManager.class.getName() + System.identityHashCode(this);

    public final Object lock = new Object();

    /**
     * Every callback goes through this one handler, so a posted release always runs before a later
     * posted ready.
     */
    @NonNull
    public final Handler handler;

    public VideoSurfaceManager(
            @NonNull Context context,
            @NonNull Looper looper,
            @NonNull ErrorReporter errorReporter)
    {
        this.surfacePending = false;
        this.errorReporter = errorReporter;
        this.handler = new Handler(looper);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
    }

    /**
     * The bitmap is sized to the view and filled from the current frame. A view of width or height
     * 0 makes createBitmap throw IllegalArgumentException, which is returned as the
     * other-exception error rather than thrown.
     */
    public Result<Bitmap> captureScreenshot() {
        synchronized (lock) {
            Bitmap bitmap;
            try {
                bitmap = Bitmap.createBitmap(
                        textureView.getWidth(), textureView.getHeight(), Bitmap.Config.RGB_565);
                bitmap = textureView.getBitmap(bitmap);
            } catch (OutOfMemoryError e1) {
                return Result.ofError(
                        new AdException(
                                AdErrorCode.RESIZABLE_AD_VIDEO_VIEW_TAKE_SCREENSHOT_FAILED_OUT_OF_MEMORY,
                                null,
                                e1)
                );
            } catch (Exception e1) {
                return Result.ofError(
                        new AdException(
                                AdErrorCode.RESIZABLE_AD_VIDEO_VIEW_TAKE_SCREENSHOT_FAILED_OTHER_EXCEPTION,
                                null,
                                e1)
                );
            }
            if (bitmap != null) {
                return Result.ofValue(bitmap);
            } else {
                return Result.ofError(
                        new AdException(
                                AdErrorCode.RESIZABLE_AD_VIDEO_VIEW_TAKE_SCREENSHOT_FAILED_SURFACE_UNAVAILABLE));
            }
        }
    }

    /**
     * Clearing the flag drops any request made before this callback was set.
     */
    public void setCallback(@NonNull SurfaceCallback callback) {
        synchronized (lock) {
            surfacePending = false;
            this.callback = callback;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
        try {
            final Surface localSurface;
            final boolean localSurfacePending;
            final SurfaceCallback localCallback;
            synchronized (lock) {
                this.surfaceTexture = surfaceTexture;
                // A new Surface is built for every new texture, replacing the reference to any
                // earlier one.
                surface = new Surface(this.surfaceTexture);

                localSurface = surface;
                localSurfacePending = surfacePending;
                surfacePending = false;
                localCallback = callback;
            }
            // The surface is delivered only if prepareSurface asked for it; otherwise it is kept
            // until a later prepareSurface delivers it.
            if (localCallback != null && localSurfacePending) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        localCallback.onSurfaceReady(localSurface);
                    }
                });
            }
        } catch (Throwable throwable) {
            errorReporter.report(throwable);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(final SurfaceTexture surfaceTexture) {
        try {
            final Surface localSurface;
            final SurfaceCallback localCallback;
            synchronized (lock) {
                // Destruction of a texture other than the current one is ignored, and returning
                // true lets the TextureView release that texture itself.
                if (this.surfaceTexture != surfaceTexture) {
                    return true;
                }
                this.surfaceTexture = null;
                // The surface was already taken by releaseSurface, so only the texture reference
                // is dropped and the view releases the texture.
                if (surface == null) {
                    return true;
                }

                localSurface = surface;
                surface = null;
                localCallback = callback;
            }
            // MediaPlayerのrelease等へ渡す。
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (localCallback != null) {
                        localCallback.onSurfaceReleased();
                    }
                    localSurface.release();
                    surfaceTexture.release();
                }
            });
            // Returning false keeps the TextureView from releasing the texture; the posted
            // runnable releases it after onSurfaceReleased, so the player detaches first.
            return false;
        } catch (Throwable throwable) {
            errorReporter.report(throwable);
            return true;
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    /**
     * surfaceTexture is kept, so a later prepareSurface can build a new Surface from it without
     * waiting for the view.
     */
    public void releaseSurface() {
        final Surface localSurface;
        final SurfaceCallback localCallback;
        synchronized (lock) {
            if (surface == null) {
                return;
            }
            localSurface = surface;
            surface = null;
            localCallback = callback;
        }
        // MediaPlayerのrelease等へ渡す。
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (localCallback != null) {
                    localCallback.onSurfaceReleased();
                }
                localSurface.release();
            }
        });
    }

    /**
     * An existing surface is handed over again, a missing texture defers delivery through
     * surfacePending, and an existing texture without a surface gets a new Surface. With no
     * callback set, the surface is still created but nothing is posted.
     */
    public void prepareSurface() {
        final Surface localSurface;
        final SurfaceCallback localCallback;
        synchronized (lock) {
            if (surface != null) {
                // すでにsurfaceが作成済みの場合
                // surfaceTextureAvailableがすでに呼び出されているときに対応
                surfacePending = false;
            } else if (surfaceTexture == null) {
                // surfaceTextureが用意されたときにコールバックする
                surfacePending = true;
                return;
            } else {
                surfacePending = false;
                surface = new Surface(this.surfaceTexture);
            }
            localSurface = surface;
            localCallback = callback;
        }
        if (localCallback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    localCallback.onSurfaceReady(localSurface);
                }
            });
        }
    }

}
