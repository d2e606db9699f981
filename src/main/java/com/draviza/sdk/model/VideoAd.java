/*
 * A video ad item whose asset map holds only an image path, while the video path is built
 * separately from createdAt and the configured video aspect ratio. Readiness and video caching are
 * plain flags with no listener. isVideoCached also requires the image loader's file cache to hold
 * the video file.
 */
package com.draviza.sdk.model;

import com.draviza.sdk.SdkConfig;
import com.draviza.sdk.SdkManager;
import com.draviza.sdk.helper.AttributionName;
import com.guardanis.imageloader.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class VideoAd extends AdItem {
    private boolean videoCached;

    @Override
    public void setReady(boolean ready) {
        super.ready = ready;
    }

    @Override
    public HashMap<String, Object> getAssetPaths() {

        // Built lazily only when none was passed in. The image name uses
        // SdkConfig.imageAspectRatio, so "R" gives "R_image.png" under the creative name and
        // timestamp.
        if (assetPaths == null) {
            assetPaths = new HashMap<>();
            long timeStamp = getTimestamp();
            StringBuilder builder = new StringBuilder();
            builder.setLength(0);
            // creating image path
            String imagePath = builder.append(SdkManager.getInstance().getBaseUrl())
                    .append(getCreative().getName())
                    .append("/")
                    .append(timeStamp)
                    .append("/")
                    .append(SdkConfig.imageAspectRatio)
                    .append("_image.png")
                    .toString().replace(" ", "");
            assetPaths.put(imagePath, null);

        }
        return assetPaths;
    }

    @Override
    public boolean isReady() {
        return super.ready;
    }

    public void setVideoCached(boolean videoCached) {
        // Only records the flag; isVideoCached still returns false when the cached file is absent.
        this.videoCached = videoCached;
    }


    public VideoAd(long id, AdCreative creative, long createdAt, int bannerIntervalSeconds, int secondInterval, List<String> excludedAdIds, HashMap<String, AdAsset> adAssets, HashMap<String, Object> assetPaths, String type, AdMetadata metadata, int attribution, String requestTime) {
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
        this.attribution = AttributionName.fromInteger(attribution);
        this.requestTime = requestTime;
    }

    public String getVideoPath() {
        StringBuilder builder = new StringBuilder();
        builder.setLength(0);
        // creating Video path
        String videoPath = builder.append(SdkManager.getInstance().getBaseUrl())
                .append(getCreative().getName())
                .append("/")
                .append(createdAt)
                .append("/")
                .append(SdkConfig.videoAspectRatio)
                .append("_video.mp4")
                .toString().replace(" ", "");
        return videoPath;
    }

    public boolean isVideoCached() {
        // True needs both a cached file for getVideoPath() and a true flag.
        if(ImageLoader.getInstance(SdkConfig.context).getFileCache().getFileFromUrl(getVideoPath()) == null) {
            return false;
        } else {
            return videoCached;
        }
    }
}
