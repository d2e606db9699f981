// Stand-in for the Audience Network SDK (com.facebook.ads): not the real SDK.
package com.facebook.ads;

import android.content.Context;

/** See FullScreenAd. A showing: displayed, impression, [clicked], dismissed. */
public class InterstitialAd extends FullScreenAd<InterstitialAdListener> {
    /** Stand-in only: when set, each showing includes a click. */
    public static boolean clickOnShow;

    public InterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        load(config.listener);
    }

    @Override
    void showTo(InterstitialAdListener listener) {
        listener.onInterstitialDisplayed(this);
        listener.onLoggingImpression(this);
        if (clickOnShow) {
            listener.onAdClicked(this);
        }
        listener.onInterstitialDismissed(this);
    }

    public static class InterstitialLoadAdConfig extends LoadConfig<InterstitialAdListener, InterstitialAdLoadConfigBuilder> {
    }

    public static final class InterstitialAdLoadConfigBuilder extends InterstitialLoadAdConfig {
        public InterstitialLoadAdConfig build() {
            return this;
        }
    }
}
