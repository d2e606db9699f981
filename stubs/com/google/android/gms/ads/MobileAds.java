// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): not the real SDK.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardedVideoAd;

/**
 * SDK start-up and the one process-wide request configuration (tag -1, no test ids at first).
 * initialize() logs the configuration in effect, then calls its listener once per call, on the
 * calling thread, before it returns. A null context throws IllegalArgumentException. The old API's
 * initialize(Context, String) does the same; its rewarded video is one per process.
 */
public final class MobileAds {
    public static final String ERROR_DOMAIN = "com.google.android.gms.ads";
    static final String TAG = "Ads";
    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();
    private static RewardedVideoAd rewardedVideoAd;

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null.");
        }
        Log.i(TAG, "initialize with " + requestConfiguration);
        listener.onInitializationComplete(new InitializationStatus());
    }

    public static void initialize(Context context, String applicationCode) {
        initialize(context, status -> Log.i(TAG, "initialized for " + applicationCode));
    }

    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (rewardedVideoAd == null) {
            rewardedVideoAd = new SingleRewardedVideoAd();
        }
        return rewardedVideoAd;
    }

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
