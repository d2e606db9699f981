// Stand-in for the Audience Network SDK (com.facebook.ads): not the real SDK.
package com.facebook.ads;

import android.content.Context;

/** See FullScreenAd. A showing: impression, [clicked], completed, closed. */
public class RewardedVideoAd extends FullScreenAd<RewardedVideoAdListener> {
    /** Stand-in only: when set, each showing includes a click. */
    public static boolean clickOnShow;

    public RewardedVideoAd(Context context, String placementId) {
        super(placementId);
    }

    public RewardedVideoAdLoadConfigBuilder buildLoadAdConfig() {
        return new RewardedVideoAdLoadConfigBuilder();
    }

    public void loadAd(RewardedVideoLoadAdConfig config) {
        load(config.listener);
    }

    @Override
    void showTo(RewardedVideoAdListener listener) {
        listener.onLoggingImpression(this);
        if (clickOnShow) {
            listener.onAdClicked(this);
        }
        listener.onRewardedVideoCompleted();
        listener.onRewardedVideoClosed();
    }

    public static class RewardedVideoLoadAdConfig extends LoadConfig<RewardedVideoAdListener, RewardedVideoAdLoadConfigBuilder> {
    }

    public static final class RewardedVideoAdLoadConfigBuilder extends RewardedVideoLoadAdConfig {
        public RewardedVideoLoadAdConfig build() {
            return this;
        }
    }
}
