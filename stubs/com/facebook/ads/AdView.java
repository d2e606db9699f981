// Stand-in for the Audience Network SDK (com.facebook.ads): not the real SDK.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * A banner. Callbacks fire on the calling thread. A load with a placement id that
 * AudienceNetworkAds rejects gives onError with NO_FILL_ERROR_CODE; otherwise onAdLoaded. A loaded
 * banner logs its one impression when it is attached to a window (at once if it already is), and
 * performClick() reports a click. After destroy() it is silent. The payload is not checked.
 */
public class AdView extends RelativeLayout implements Ad {
    private final String placementId;
    private AdListener listener;
    private boolean loaded;
    private boolean impressionLogged;
    private boolean destroyed;

    public AdView(Context context, String placementId, String payload) {
        super(context);
        this.placementId = placementId;
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    public void loadAd(AdViewLoadConfig config) {
        if (destroyed) {
            return;
        }
        listener = config.listener;
        loaded = AudienceNetworkAds.isValidPlacement(placementId);
        if (!loaded) {
            listener.onError(this, AdError.noFill(placementId));
            return;
        }
        listener.onAdLoaded(this);
        if (isAttachedToWindow()) {
            logImpression();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        logImpression();
    }

    private void logImpression() {
        if (loaded && !destroyed && !impressionLogged) {
            impressionLogged = true;
            listener.onLoggingImpression(this);
        }
    }

    @Override
    public boolean performClick() {
        if (loaded && !destroyed) {
            listener.onAdClicked(this);
        }
        return super.performClick();
    }

    public void destroy() {
        destroyed = true;
    }

    public static class AdViewLoadConfig extends LoadConfig<AdListener, AdViewLoadConfigBuilder> {
    }

    public static final class AdViewLoadConfigBuilder extends AdViewLoadConfig {
        public AdViewLoadConfig build() {
            return this;
        }
    }
}
