// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): not the real SDK.
package com.google.android.gms.ads;

/** Banner events; each body is empty, so a listener overrides only what it needs. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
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
