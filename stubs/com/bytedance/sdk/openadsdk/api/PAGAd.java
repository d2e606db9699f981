// Stand-in for what Pangle's loaded ads share: loading by placement id, the bid price and the win notice.
package com.bytedance.sdk.openadsdk.api;

import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public abstract class PAGAd {
    /** Code passed to onError for a load before a successful init. */
    public static final int NOT_INITIALIZED = 4002;
    /** Code passed to onError for a placement id that is not all digits. */
    public static final int INVALID_PLACEMENT_ID = 4003;

    private final Map<String, Object> mediaExtraInfo = new HashMap<>();
    private boolean won;
    private Double winPrice;

    /** The price is the placement id's last three digits read as hundredths, e.g. "980012345" bids 3.45; "…000" bids none. */
    protected PAGAd(String placementId) {
        int hundredths = Integer.parseInt(placementId.substring(Math.max(0, placementId.length() - 3)));
        if (hundredths != 0) mediaExtraInfo.put("price", hundredths / 100.0);
    }

    /** Loads synchronously: onAdLoaded with a new ad, or onError when not initialized or the id is not digits. */
    protected static <Ad> void load(String placementId, PAGLoadListener<Ad> listener, Function<String, Ad> create) {
        if (!PAGSdk.isInitSuccess()) {
            listener.onError(NOT_INITIALIZED, "not initialized");
        } else if (!PAGConfig.isDigits(placementId)) {
            listener.onError(INVALID_PLACEMENT_ID, "Placement id must be digits: " + placementId);
        } else {
            listener.onAdLoaded(create.apply(placementId));
        }
    }

    public Map<String, Object> getMediaExtraInfo() {
        return mediaExtraInfo;
    }

    public void win(Double price) {
        won = true;
        winPrice = price;
    }

    public boolean isWon() {
        return won;
    }

    public Double getWinPrice() {
        return winPrice;
    }
}
