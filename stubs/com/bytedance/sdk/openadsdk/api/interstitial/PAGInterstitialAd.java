// Stand-in for Pangle's interstitial ad: a show plays it through at once.
package com.bytedance.sdk.openadsdk.api.interstitial;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.PAGAd;

public class PAGInterstitialAd extends PAGAd {
    private PAGInterstitialAdInteractionListener listener;

    private PAGInterstitialAd(String placementId) {
        super(placementId);
    }

    public static void loadAd(String placementId, PAGInterstitialRequest request, PAGInterstitialAdLoadListener listener) {
        load(placementId, listener, PAGInterstitialAd::new);
    }

    public void setAdInteractionListener(PAGInterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The activity is ignored and nothing is displayed; onAdShowed and onAdDismissed fire at once
     * on the calling thread.
     */
    public void show(Activity activity) {
        if (listener == null) return;
        listener.onAdShowed();
        listener.onAdDismissed();
    }
}
