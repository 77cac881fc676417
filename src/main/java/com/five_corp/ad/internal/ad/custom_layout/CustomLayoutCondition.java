/*
 * Describes when a custom layout object is shown: an optional time range plus sound and playback
 * conditions. The constructor replaces a null sound or playback condition with ALWAYS, so after
 * construction those two fields are never null, while timeRange keeps a null.
 */
package com.five_corp.ad.internal.ad.custom_layout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CustomLayoutCondition {

    // 時間の出現条件があれば、ここで指定する。
    @Nullable
    public final TimeRange timeRange;  // startPlayTimeMs, endPlayTimeMs

    // サウンドのON/OFF状態で表示/非表示を切り替える制御。
    // 省略可能で、デフォルトは ALWAYS。
    @NonNull
    public final SoundCondition soundCondition;

    // 再生/一時停止の状態で表示/非表示を切り替える制御。
    // 省略可能で、デフォルトは ALWAYS。
    @NonNull
    public final PlaybackCondition playbackCondition;

    public CustomLayoutCondition(
        @Nullable TimeRange timeRange,
        @Nullable SoundCondition soundCondition,
        @Nullable PlaybackCondition playbackCondition) {
        this.timeRange = timeRange;
        if (soundCondition != null) {
            this.soundCondition = soundCondition;
        } else {
            this.soundCondition = defaultSoundCondition;
        }
        if (playbackCondition != null) {
            this.playbackCondition = playbackCondition;
        } else {
            this.playbackCondition = defaultPlaybackCondition;
        }
    }

    /**
     * These static finals are set during class initialization, which finishes before any
     * constructor runs, so the fallbacks used above are already assigned.
     */
    public static final SoundCondition defaultSoundCondition = SoundCondition.ALWAYS;
    public static final PlaybackCondition defaultPlaybackCondition = PlaybackCondition.ALWAYS;

    @SuppressWarnings("DefaultLocale")
    @Override
    public String toString() {
        return "CustomLayoutCondition{" +
            "timeRange=" + timeRange +
            ", soundCondition=" + soundCondition +
            ", playbackCondition=" + playbackCondition +
            '}';
    }
}
