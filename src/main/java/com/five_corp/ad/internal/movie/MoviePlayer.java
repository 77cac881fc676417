package com.five_corp.ad.internal.movie;

public interface MoviePlayer {

    interface MoviePlayerListener {
        // このlistenerに発生した例外などのエラーを報告する。
    }

    /**
     * Prepares the first frame without starting playback; start begins playing.
     */
    void prepare();

    /**
     * MediaPlayerを一度破棄して再度準備する。
     */
    void reset();

    /**
     * 再生する
     */
    void start();

    /**
     * 一時停止する
     */
    void pause();

    /**
     * 動画のリソースを解放する。
     */
    void release();

    int getCurrentPosition();

    void setVolume(boolean volumeOn);

    int getDuration();

}
