/*
 * Wraps one ExitSoundConfig, which stays null until assigned because there is no constructor.
 */
package com.five_corp.ad.internal.ad;

import androidx.annotation.NonNull;

// 広告再生中の種々の出場時の設定に関するクラス
public class ExitConfig {
    @NonNull
    public ExitSoundConfig soundConfig;

    @Override
    public String toString() {
        return "ExitConfig{" +
                "soundConfig=" + soundConfig +
                '}';
    }
}
