// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): not the real SDK.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;

/**
 * Stand-in only (no such class in the real API): what the full-screen formats share. Loads and
 * shows call back on the calling thread before they return. A showing puts an overlay with one
 * close child over the activity's content and reports: showed, impression, paid event (the
 * request's custom targeting "value_micros", else 0; a non-number throws NumberFormatException
 * from load). A click on the overlay reports a click; a click on the close child earns the reward
 * (rewarded only), removes the overlay and dismisses. With no user to tap close, the ad closes
 * itself after AUTO_CLOSE_MILLIS of main-looper time if still open. A second show fails with code 1.
 */
public abstract class FullScreenAd {
    static final long AUTO_CLOSE_MILLIS = 1000;
    private final ResponseInfo responseInfo;
    private final long valueMicros;
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;
    private boolean shown;

    protected FullScreenAd(String adUnitId, AdManagerAdRequest request) {
        responseInfo = new ResponseInfo(adUnitId, getClass().getName());
        String micros = request.getCustomTargeting().get("value_micros");
        valueMicros = micros == null ? 0 : Long.parseLong(micros);
    }

    protected interface Factory<AdT> {
        AdT create();
    }

    protected static <AdT> void load(String adUnitId, Factory<AdT> factory, AdLoadCallback<AdT> callback) {
        LoadAdError error = LoadAdError.checkAdUnitId(adUnitId);
        if (error != null) {
            callback.onAdFailedToLoad(error);
        } else {
            callback.onAdLoaded(factory.create());
        }
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    protected void present(Activity activity, OnUserEarnedRewardListener rewardListener) {
        FullScreenContentCallback callback = fullScreenContentCallback != null
                ? fullScreenContentCallback : new FullScreenContentCallback() { };
        if (shown) {
            callback.onAdFailedToShowFullScreenContent(
                    new AdError(1, "The ad has already been shown.", MobileAds.ERROR_DOMAIN, null));
            return;
        }
        shown = true;
        ViewGroup content = activity.findViewById(android.R.id.content);
        FrameLayout overlay = new FrameLayout(activity);
        View close = new View(activity);
        overlay.addView(close, new FrameLayout.LayoutParams(96, 96, Gravity.TOP | Gravity.END));
        overlay.setOnClickListener(v -> callback.onAdClicked());
        close.setOnClickListener(v -> {
            if (overlay.getParent() == null) {
                return;
            }
            if (rewardListener != null) {
                rewardListener.onUserEarnedReward(new RewardItem());
            }
            content.removeView(overlay);
            callback.onAdDismissedFullScreenContent();
        });
        content.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        new Handler(Looper.getMainLooper()).postDelayed(close::performClick, AUTO_CLOSE_MILLIS);
        callback.onAdShowedFullScreenContent();
        callback.onAdImpression();
        if (onPaidEventListener != null) {
            onPaidEventListener.onPaidEvent(new AdValue(valueMicros));
        }
    }
}
