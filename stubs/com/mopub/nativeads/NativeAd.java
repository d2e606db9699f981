// Stand-in for the MoPub native ads SDK (com.mopub.nativeads): not the real SDK.
package com.mopub.nativeads;

import android.view.View;

/**
 * A served native ad, its texts made from the ad unit id. Once prepared, its view reports one
 * impression after it is attached to a window (posted), and each click.
 */
public final class NativeAd {
    private final String adUnitId;
    private MoPubNativeEventListener eventListener;
    private boolean impressed;

    public interface MoPubNativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }

    NativeAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getTitle() {
        return "Ad for " + adUnitId;
    }

    public String getText() {
        return "Served for the ad unit " + adUnitId + ".";
    }

    public String getIconImageUrl() {
        return "icon of " + adUnitId;
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
        eventListener = listener;
    }

    public void prepare(View view) {
        view.post(() -> {
            if (!impressed && eventListener != null) {
                impressed = true;
                eventListener.onImpression(view);
            }
        });
        view.setOnClickListener(v -> {
            if (eventListener != null) {
                eventListener.onClick(v);
            }
        });
    }
}
