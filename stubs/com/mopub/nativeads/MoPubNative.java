// Stand-in for the MoPub native ads SDK (com.mopub.nativeads): not the real SDK.
package com.mopub.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Requests one native ad. The answer is posted to the main looper: an ad made for the ad unit id,
 * or INVALID_REQUEST_URL when the id is empty.
 */
public final class MoPubNative {
    private final String adUnitId;
    private final MoPubNativeNetworkListener listener;

    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }

    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public void makeRequest(RequestParameters requestParameters) {
        Log.i("MoPub", "Native request for " + adUnitId);
        Handler main = new Handler(Looper.getMainLooper());
        if (adUnitId == null || adUnitId.isEmpty()) {
            main.post(() -> listener.onNativeFail(NativeErrorCode.INVALID_REQUEST_URL));
        } else {
            main.post(() -> listener.onNativeLoad(new NativeAd(adUnitId)));
        }
    }
}
