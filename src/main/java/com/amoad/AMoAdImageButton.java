/*
 * Abstract image button that sizes itself and its drawn image by half the screen density, and
 * shows pressed feedback by darkening the bitmap. Subclasses set a starting image in initImage,
 * which runs last in the constructor. They can then call downloadBitmap, which records the URLs
 * and clears the images. A background task fetches one bitmap per URL and delivers them on the UI
 * thread. Only the latest request's results are stored in mImgs and passed on. The getImage
 * overloads then look images up by index or URL.
 */
package com.amoad;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.amoad.common.DensityUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

abstract class AMoAdImageButton extends ImageView {
    private static final String TAG = "AMoAdImageButton";

    /**
     * Kept in step with mImgs: while a download is pending mImgs is null, and once it finishes
     * both arrays have the same length.
     */
    protected String[] mUrls;
    protected Bitmap[] mImgs;

    protected final int mWidth;
    protected final int mHeight;
    /**
     * Half the density: at a density of 3.0 this is 1.5, so a 100x50 button measures 150x75
     * pixels.
     */
    protected final float mScale;

    /**
     * Holds one drawable for both the pressed and the default state and tints it in onStateChange
     * instead of swapping images.
     */
    private static class PressedStateListDrawable extends StateListDrawable {
        private final int pressedColor;

        public PressedStateListDrawable(Drawable drawable, int color) {
            pressedColor = color;
            addState(new int[]{android.R.attr.state_pressed}, drawable);
            // An empty state set matches any state, so it must be added after the pressed entry or
            // the pressed entry would never be chosen.
            addState(new int[]{}, drawable);
        }

        @Override
        protected boolean onStateChange(int[] states) {
            boolean isStatePressedInArray = false;

            for (int state : states) {
                if(state == android.R.attr.state_pressed) {
                    isStatePressedInArray = true;
                    break;
                }
            }

            if(isStatePressedInArray) {
                // SRC_ATOP tints only pixels that are already drawn, so transparent areas of the
                // bitmap stay transparent.
                setColorFilter(pressedColor, PorterDuff.Mode.SRC_ATOP);
            } else {
                clearColorFilter();
            }

            return super.onStateChange(states);
        }

        @Override
        public boolean isStateful() {
            // Reporting stateful makes the view pass its pressed state to this drawable.
            return true;
        }
    }

    protected interface BitmapDownloadHandler {
        void downloaded(Bitmap[] bitmaps);
    }

    private static class BitmapDownloadTask extends AsyncTask<String, Void, Bitmap[]> {
        private static final String TAG = "AMoAdImageButton$BitmapDownloadTask";
        private static final int TIMEOUT_MILLIS = (int) TimeUnit.SECONDS.toMillis(5);

        private final BitmapDownloadHandler mHandler;

        private BitmapDownloadTask(BitmapDownloadHandler handler) {
            mHandler = handler;
        }

        @Override
        protected Bitmap[] doInBackground(String... urls) {
            // One slot per URL; a slot stays null when its fetch throws, when decodeStream cannot
            // decode the data, or when the task is cancelled before reaching it.
            final Bitmap[] bitmaps = new Bitmap[urls.length];

            for (int i = 0; i < urls.length; i ++) {
                if (isCancelled()) {
                    break;
                }

                InputStream is = null;

                try {
                    URL url = new URL(urls[i]);
                    URLConnection conn = url.openConnection();
                    // Five seconds each for connecting and for reading.
                    conn.setConnectTimeout(TIMEOUT_MILLIS);
                    conn.setReadTimeout(TIMEOUT_MILLIS);
                    is = conn.getInputStream();
                    bitmaps[i] = BitmapFactory.decodeStream(is);
                } catch (IOException e) {
                    Logger.w(TAG, e);
                } catch (OutOfMemoryError e) {
                    // Returns the slots filled so far, so later URLs stay null.
                    Logger.w(TAG, e);
                    // メモリ不足時は残りのダウンロードを中止する
                    return bitmaps;
                } finally {
                    if (is != null) {
                        try { is.close(); } catch (Exception e) {
                        }
                    }
                }
            }

            return bitmaps;
        }

        @Override
        protected void onPostExecute(Bitmap[] bitmaps) {
            // AsyncTask runs this on the UI thread, so the handler may touch views.
            mHandler.downloaded(bitmaps);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored, so the parent cannot resize the button.
        setMeasuredDimension(
                (int) (mWidth * mScale),
                (int) (mHeight * mScale));
    }

    public AMoAdImageButton(Context context, int width, int height) {
        super(context);
        mWidth = width;
        mHeight = height;
        mScale = DensityUtils.getDensity(context) / 2f;

        setScaleType(ScaleType.MATRIX);
        Matrix matrix = new Matrix();
        // The image is drawn with the same factor as onMeasure, so the bitmap fills the measured
        // size.
        matrix.postScale(mScale, mScale);
        setImageMatrix(matrix);

        initImage();
    }

    /** 初期設定のための画像を設定する */
    protected abstract void initImage();

    /** ダウンロード画像を取得する、未ダウンロード時はnull */
    public Bitmap getImage() {
        return getImage(0);
    }

    /** ダウンロード画像を指定indexで取得する、未ダウンロード時はnull */
    public Bitmap getImage(int index) {
        // Entries may be null for failed downloads, and an index outside the array throws
        // ArrayIndexOutOfBoundsException.
        return isBitmapDownloaded() ? mImgs[index] : null;
    }

    /** ダウンロード画像を指定URLで取得する、未ダウンロード時はnull */
    public Bitmap getImage(String url) {
        // Before any download, or for a url not among the downloaded ones, there is no image.
        int index = mUrls == null ? -1 : Arrays.asList(mUrls).indexOf(url);
        // indexOf matches with equals, so the first equal URL wins when a URL is listed twice.
        return index < 0 ? null : getImage(index);
    }

    /** 画像を設定し、画像ボタン押下時にエフェクトが掛かるようにする */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // The bitmap is wrapped with a 0x66000000 pressed tint, a partly transparent black.
        setImageDrawable(new PressedStateListDrawable((
                new BitmapDrawable(Resources.getSystem(), bitmap)),
                0x66000000
        ));
    }

    /** 画像のダウンロード済を確認する */
    protected boolean isBitmapDownloaded() {
        // Equal lengths stand for a finished download, because the task returns one slot per URL
        // and downloadBitmap clears mImgs when it starts.
        return mUrls != null && mImgs != null && mUrls.length == mImgs.length;
    }

    /** 画像をダウンロードする */
    protected void downloadBitmap(final String url, final BitmapDownloadHandler handler) {
        downloadBitmap(new String[] { url }, handler);
    }

    /** 画像をダウンロードする */
    protected void downloadBitmap(final String[] urls, final BitmapDownloadHandler handler) {
        mUrls = urls;
        // Clearing the images makes getImage return null until this request's bitmaps arrive.
        mImgs = null;
        new BitmapDownloadTask(new BitmapDownloadHandler() {
            @Override public void downloaded(Bitmap[] bitmaps) {
                // A later call has replaced the urls, so these bitmaps are not theirs.
                if (mUrls != urls) {
                    return;
                }
                mImgs = new Bitmap[bitmaps.length];
                // The handler receives mImgs itself, so it sees the same array that getImage
                // reads.
                System.arraycopy(bitmaps, 0, mImgs, 0, bitmaps.length);
                handler.downloaded(mImgs);
            }
        }).execute(urls);
    }
}
