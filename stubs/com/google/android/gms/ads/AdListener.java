// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): not the real SDK.
package com.google.android.gms.ads;

/**
 * Banner events (the old API's interstitial too); each body is empty, so a listener overrides only
 * what it needs. The old API reports a failed load by its error code.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdImpression() {
    }

    public void onAdClicked() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
