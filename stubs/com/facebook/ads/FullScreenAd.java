// Stand-in for the Audience Network SDK (com.facebook.ads): not the real SDK.
package com.facebook.ads;

/**
 * What InterstitialAd and RewardedVideoAd share. All callbacks fire on the calling thread before
 * the call returns. A load with a placement id that AudienceNetworkAds rejects gives onError with
 * NO_FILL_ERROR_CODE; otherwise the ad is loaded (set before onAdLoaded). show() on an ad that is
 * not loaded, or invalidated, returns false with no callback; otherwise the ad is used up, its
 * show callbacks fire and it returns true. After destroy() the ad is invalidated and silent.
 */
abstract class FullScreenAd<L extends AdListener> implements Ad {
    private final String placementId;
    private L listener;
    private boolean loaded;
    private boolean invalidated;

    FullScreenAd(String placementId) {
        this.placementId = placementId;
    }

    void load(L listener) {
        if (invalidated) {
            return;
        }
        this.listener = listener;
        loaded = AudienceNetworkAds.isValidPlacement(placementId);
        if (loaded) {
            listener.onAdLoaded(this);
        } else {
            listener.onError(this, AdError.noFill(placementId));
        }
    }

    /** Fires the callbacks of one full showing. */
    abstract void showTo(L listener);

    public boolean show() {
        if (!loaded || invalidated) {
            return false;
        }
        loaded = false;
        showTo(listener);
        return true;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return invalidated;
    }

    public void destroy() {
        invalidated = true;
        loaded = false;
    }
}
