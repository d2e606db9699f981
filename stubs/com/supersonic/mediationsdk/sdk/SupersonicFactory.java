// Stand-in for the Supersonic SDK (com.supersonic): not the real SDK.
package com.supersonic.mediationsdk.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.supersonic.adapters.supersonicads.SupersonicConfig;
import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.model.Placement;

/** The one SDK instance of the process. */
public final class SupersonicFactory {
    private static final Supersonic instance = new Instance();

    private SupersonicFactory() {
    }

    public static Supersonic getInstance() {
        return instance;
    }

    /**
     * Each callback is posted to the main looper and goes to the listener set at delivery. An init
     * with a non-empty app key succeeds and loads one video; an empty key fails the init. Showing
     * the video plays it through and uses it up, so the next show fails until the next init. Each
     * offerwall view earns 1 credit, reported on the next getOfferwallCredits while client-side
     * callbacks are on; credits the listener does not accept (returns false) stay pending and are
     * reported again. With none pending that call fails.
     */
    private static final class Instance implements Supersonic {
        private static final String TAG = "Supersonic";
        private final Handler main = new Handler(Looper.getMainLooper());
        private RewardedVideoListener videoListener;
        private OfferwallListener offerwallListener;
        private boolean videoAvailable;
        private boolean offerwallReady;
        private int pendingCredits;
        private int totalCredits;

        @Override
        public void setRewardedVideoListener(RewardedVideoListener listener) {
            videoListener = listener;
        }

        @Override
        public void initRewardedVideo(Activity activity, String appKey, String userId) {
            Log.i(TAG, "initRewardedVideo key=" + appKey + " user=" + userId);
            if (appKey == null || appKey.isEmpty()) {
                main.post(() -> videoListener.onRewardedVideoInitFail(new SupersonicError(505, "Init Fail - empty app key")));
                return;
            }
            main.post(() -> {
                videoListener.onRewardedVideoInitSuccess();
                videoAvailable = true;
                videoListener.onVideoAvailabilityChanged(true);
            });
        }

        @Override
        public boolean isRewardedVideoAvailable() {
            return videoAvailable;
        }

        @Override
        public void showRewardedVideo() {
            if (!videoAvailable) {
                main.post(() -> videoListener.onRewardedVideoShowFail(new SupersonicError(509, "Show Fail - no ads to show")));
                return;
            }
            videoAvailable = false;
            main.post(() -> {
                videoListener.onRewardedVideoAdOpened();
                videoListener.onVideoStart();
                videoListener.onVideoEnd();
                videoListener.onRewardedVideoAdRewarded(new Placement("DefaultRewardedVideo", "Virtual Item", 1));
                videoListener.onRewardedVideoAdClosed();
                videoListener.onVideoAvailabilityChanged(false);
            });
        }

        @Override
        public void setOfferwallListener(OfferwallListener listener) {
            offerwallListener = listener;
        }

        @Override
        public void initOfferwall(Activity activity, String appKey, String userId) {
            Log.i(TAG, "initOfferwall key=" + appKey + " user=" + userId);
            if (appKey == null || appKey.isEmpty()) {
                main.post(() -> offerwallListener.onOfferwallInitFail(new SupersonicError(505, "Init Fail - empty app key")));
                return;
            }
            main.post(() -> {
                offerwallReady = true;
                offerwallListener.onOfferwallInitSuccess();
            });
        }

        @Override
        public boolean isOfferwallAvailable() {
            return offerwallReady;
        }

        @Override
        public void showOfferwall(String placementName) {
            if (!offerwallReady) {
                main.post(() -> offerwallListener.onOfferwallShowFail(new SupersonicError(509, "Show Fail - offerwall not ready")));
                return;
            }
            Log.i(TAG, "showOfferwall " + placementName);
            pendingCredits++;
            totalCredits++;
            main.post(() -> {
                offerwallListener.onOfferwallOpened();
                offerwallListener.onOfferwallClosed();
            });
        }

        @Override
        public void getOfferwallCredits() {
            int credits = pendingCredits;
            int total = totalCredits;
            if (credits == 0 || !SupersonicConfig.getConfigObj().getClientSideCallbacks()) {
                main.post(() -> offerwallListener.onGetOfferwallCreditsFail(new SupersonicError(1000, "No credits to report")));
                return;
            }
            main.post(() -> {
                if (offerwallListener.onOfferwallAdCredited(credits, total, false)) {
                    pendingCredits -= credits;
                }
            });
        }
    }
}
