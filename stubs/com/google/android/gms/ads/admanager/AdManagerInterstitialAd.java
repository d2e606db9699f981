// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): not the real SDK.
package com.google.android.gms.ads.admanager;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.FullScreenAd;

/** See FullScreenAd. */
public final class AdManagerInterstitialAd extends FullScreenAd {
    private AdManagerInterstitialAd(String adUnitId, AdManagerAdRequest request) {
        super(adUnitId, request);
    }

    public static void load(Context context, String adUnitId, AdManagerAdRequest request,
                            AdManagerInterstitialAdLoadCallback callback) {
        // The context is ignored in this stub, while the SDK needs it to load.
        load(adUnitId, () -> new AdManagerInterstitialAd(adUnitId, request), callback);
    }

    public void show(Activity activity) {
        present(activity, null);
    }
}
