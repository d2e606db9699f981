/*
 * A native ad item that holds display texts and URLs alongside the common ad fields, which its
 * constructor copies into the inherited state. Unlike the image-and-video item, setReady only
 * stores the flag and notifies no one. Its single asset path points to "native.png" under the
 * creative name and timestamp, with no aspect ratio.
 */
package com.draviza.sdk.model;

import com.draviza.sdk.SdkManager;
import com.draviza.sdk.helper.AttributionName;

import java.util.HashMap;
import java.util.List;

public class NativeAd extends AdItem {
    private String title;
    private String iconUrl;
    private String bodyText;
    private String ctaText;
    private String clickUrl;

    @Override
    public void setReady(boolean ready) {
        // Stores the flag only; no listener or cache state is involved.
        super.ready = ready;
    }

    @Override
    public boolean isReady() {
        return super.ready;
    }

    public NativeAd(long id, AdCreative creative, long createdAt, int bannerIntervalSeconds, int secondInterval, List<String> excludedAdIds, HashMap<String, AdAsset> adAssets, HashMap<String, Object> assetPaths, String type, AdMetadata metadata, String title, String iconUrl, String bodyText, String ctaText, String clickUrl, int attribution, String requestTime) {
        this.title = title;
        this.iconUrl = iconUrl;
        this.bodyText = bodyText;
        this.ctaText = ctaText;
        this.clickUrl = clickUrl;

        this.id = id;
        this.creative = creative;
        this.createdAt = createdAt;
        this.bannerIntervalSeconds = bannerIntervalSeconds;
        this.secondInterval = secondInterval;
        this.excludedAdIds = excludedAdIds;
        this.adAssets = adAssets;
        this.assetPaths = assetPaths;
        this.type = type;
        this.metadata = metadata;
        // The integer code is turned into an AttributionName here, so callers pass the raw code.
        this.attribution = AttributionName.fromInteger(attribution);
        this.requestTime = requestTime;
    }

    @Override
    public HashMap<String, Object> getAssetPaths() {
        // Built lazily only when the constructor got null, mapping the path to null. With spaces
        // stripped, base "B/", creative "My Ad" and timestamp 7 give "B/MyAd/7/native.png".
        if (assetPaths == null) {
            assetPaths = new HashMap<>();
            long timestamp = getTimestamp();
            StringBuilder builder = new StringBuilder();
            builder.setLength(0);
            // creating native image path
            String imagePath = builder.append(SdkManager.getInstance().getBaseUrl())
                    .append(getCreative().getName())
                    .append("/")
                    .append(timestamp)
                    .append("/")
                    .append("native.png")
                    .toString().replace(" ", "");
            assetPaths.put(imagePath, null);
        }

        return assetPaths;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getBodyText() {
        return bodyText;
    }

    public String getCtaText() {
        return ctaText;
    }

    public String getClickUrl() {
        return clickUrl;
    }
}
