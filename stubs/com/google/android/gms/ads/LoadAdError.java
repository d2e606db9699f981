// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): not the real SDK.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    private final ResponseInfo responseInfo;

    public LoadAdError(int code, String message, String domain, AdError cause, ResponseInfo responseInfo) {
        super(code, message, domain, cause);
        this.responseInfo = responseInfo;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    /**
     * Stand-in only: the error every format's load gives for an ad unit id it cannot serve (null,
     * empty or holding whitespace), or null when the id is served.
     */
    public static LoadAdError checkAdUnitId(String adUnitId) {
        if (adUnitId == null || !adUnitId.matches("\\S+")) {
            return new LoadAdError(1, "Invalid ad unit ID.", MobileAds.ERROR_DOMAIN, null, null);
        }
        return null;
    }
}
