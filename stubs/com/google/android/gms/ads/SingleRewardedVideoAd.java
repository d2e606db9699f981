// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): not the real SDK.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * Stand-in only (no such class in the real API): the rewarded video MobileAds hands out. Callbacks
 * are posted to the main looper and go to the listener set at delivery. A load with an ad unit id
 * loads a video, else fails with ERROR_CODE_INVALID_REQUEST. show() plays a loaded video through
 * (opened, started, a reward of 1 of the ad unit id's type, closed) and uses it up; without one it
 * only logs.
 */
final class SingleRewardedVideoAd implements RewardedVideoAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private String loadedUnitId;

    @Override
    public void loadAd(String adUnitId, AdRequest request) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            main.post(() -> listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST));
            return;
        }
        main.post(() -> {
            loadedUnitId = adUnitId;
            listener.onRewardedVideoAdLoaded();
        });
    }

    @Override
    public boolean isLoaded() {
        return loadedUnitId != null;
    }

    @Override
    public void show() {
        String unitId = loadedUnitId;
        if (unitId == null) {
            Log.w(MobileAds.TAG, "The rewarded video has not loaded.");
            return;
        }
        loadedUnitId = null;
        main.post(() -> {
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoStarted();
            listener.onRewarded(new RewardItem() {
                @Override
                public String getType() {
                    return unitId;
                }

                @Override
                public int getAmount() {
                    return 1;
                }
            });
            listener.onRewardedVideoAdClosed();
        });
    }

    @Override
    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }
}
