/*
 * Holds two settings, whether playback continues and a SoundConfig; there is no constructor, so
 * both are null until assigned.
 */
package com.five_corp.ad.internal.ad;

import androidx.annotation.NonNull;

// 広告再生中の種々の入場時の設定に関するクラス
public class EnterConfig {
    @NonNull
    public Boolean continuePlaying;
    @NonNull
    public SoundConfig soundConfig;

    @Override
    public String toString() {
        return "EnterConfig{" +
                "continuePlaying=" + continuePlaying +
                ", soundConfig=" + soundConfig +
                '}';
    }
}
