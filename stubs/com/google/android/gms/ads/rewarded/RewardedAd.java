/*
 * Stand-in for Google Mobile Ads' SDK, written for this project from how the project calls it
 * (AdNetworkWorker_6019, BannerWorker_6019, LightAdWorker_6019), not the vendor's code.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

import standin.StandIn;

/**
 * A rewarded ad, one object per load. loadAd() answers later on the main looper with
 * onRewardedAdLoaded(), or with onRewardedAdFailedToLoad(3) (no fill) when a test called
 * StandIn.failNextLoad("google"); isLoaded is true only after onRewardedAdLoaded. show() of a loaded
 * ad posts onRewardedAdOpened, onUserEarnedReward and onRewardedAdClosed in that order and uses the ad
 * up; show() of an ad that is not loaded (or already shown), or after StandIn.failNextShow("google"),
 * posts onRewardedAdFailedToShow(2).
 * RewardedAdCallback has no click event, so StandIn.clickShownAd() on a shown rewarded ad reports
 * nothing.
 */
public class RewardedAd {
    private static final int ERROR_CODE_NO_FILL = 3;
    /** This stand-in's code for showing an ad that is not loaded. */
    private static final int ERROR_CODE_NOT_READY = 2;

    private final String adUnitId;
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request, final RewardedAdLoadCallback callback) {
        final boolean fail = StandIn.takeFailure("google");
        loaded = false;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                loaded = !fail;
                if (callback == null) {
                    return;
                }
                if (fail) {
                    callback.onRewardedAdFailedToLoad(ERROR_CODE_NO_FILL);
                } else {
                    callback.onRewardedAdLoaded();
                }
            }
        });
    }

    public void show(Activity activity, final RewardedAdCallback callback) {
        if (callback == null) {
            return;
        }
        // A second show also fails with 2 here; the SDK reports an ad shown before as
        // ERROR_CODE_AD_REUSED (1).
        if (!loaded || StandIn.takeShowFailure("google")) {
            StandIn.post(new Runnable() {
                @Override
                public void run() {
                    callback.onRewardedAdFailedToShow(ERROR_CODE_NOT_READY);
                }
            });
            return;
        }
        loaded = false;
        StandIn.setShownAdClick(new Runnable() {
            @Override
            public void run() {
                // RewardedAdCallback reports no clicks.
            }
        });
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                callback.onRewardedAdOpened();
            }
        });
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                // An empty reward; the SDK's RewardItem carries a type and amount.
                callback.onUserEarnedReward(new RewardItem() {
                });
            }
        });
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                callback.onRewardedAdClosed();
            }
        });
    }
}
