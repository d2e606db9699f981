// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): not the real SDK.
package com.google.android.gms.ads;

import java.util.UUID;

/**
 * Made for each ad that loads: a new random response id, the ad unit's last '/'-segment as the ad
 * source (so "" when the id ends with '/'), and the request configuration in effect at the load.
 */
public final class ResponseInfo {
    private final String responseId = UUID.randomUUID().toString();
    private final AdapterResponseInfo loadedAdapterResponseInfo;
    private final RequestConfiguration requestConfiguration = MobileAds.getRequestConfiguration();

    public ResponseInfo(String adUnitId, String adapterClassName) {
        String source = adUnitId.substring(adUnitId.lastIndexOf('/') + 1);
        loadedAdapterResponseInfo = new AdapterResponseInfo(source, adapterClassName);
    }

    public String getResponseId() {
        return responseId;
    }

    public AdapterResponseInfo getLoadedAdapterResponseInfo() {
        return loadedAdapterResponseInfo;
    }

    @Override
    public String toString() {
        return "{\n  Response ID: " + responseId + "\n  Loaded Adapter Response: " + loadedAdapterResponseInfo
                + "\n  Request Configuration: " + requestConfiguration + "\n}";
    }
}
