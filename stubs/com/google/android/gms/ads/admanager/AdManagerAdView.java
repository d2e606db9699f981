// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): not the real SDK.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;

/**
 * A banner view. loadAd() calls back on the calling thread before it returns; it throws
 * IllegalStateException when no size was set. A loaded banner reports one impression once it is
 * attached to a window (at once if it already is); a click reports clicked, opened, closed.
 * After destroy() it reports nothing.
 */
public final class AdManagerAdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener = new AdListener() { };
    private ResponseInfo responseInfo;
    private boolean impressed;
    private boolean destroyed;

    public AdManagerAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** The view takes the size, in dp, as its minimum size. */
    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth(Math.round(adSize.getWidth() * density));
        setMinimumHeight(Math.round(adSize.getHeight() * density));
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void loadAd(AdManagerAdRequest request) {
        if (adSize == null) {
            throw new IllegalStateException("The ad size must be set before loadAd is called.");
        }
        if (destroyed) {
            return;
        }
        LoadAdError error = LoadAdError.checkAdUnitId(adUnitId);
        if (error != null) {
            adListener.onAdFailedToLoad(error);
            return;
        }
        responseInfo = new ResponseInfo(adUnitId, getClass().getName());
        impressed = false;
        adListener.onAdLoaded();
        if (isAttachedToWindow()) {
            reportImpression();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportImpression();
    }

    private void reportImpression() {
        if (responseInfo != null && !impressed && !destroyed) {
            impressed = true;
            adListener.onAdImpression();
        }
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (responseInfo == null || destroyed) {
            return handled;
        }
        adListener.onAdClicked();
        adListener.onAdOpened();
        adListener.onAdClosed();
        return true;
    }

    public void destroy() {
        destroyed = true;
    }
}
