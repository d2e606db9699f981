/*
 * An ad item with an image and a video that reports cache results for both assets together.
 * setReady records the image result and setVideoCached records the video result; each marks its
 * slot in cacheStates and then calls notifyListener. Under the lock, notifyListener passes each
 * queued URL to the listener as complete once both assets are cached. If both results have been
 * reported and at least one asset is missing, it reports each queued URL as failed with a reason
 * instead. Image and video paths are built from the SDK base URL, the creative name and the
 * configured aspect ratios.
 */
package com.draviza.sdk.model;

import com.draviza.sdk.SdkConfig;
import com.draviza.sdk.SdkManager;
import com.draviza.sdk.helper.AttributionName;
import com.draviza.sdk.listener.CacheListener;
import com.guardanis.imageloader.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Queue;

public class ImageVideoAd extends AdItem {

    private CacheListener listener;
    private boolean videoCached;
    /**
     * URLs waiting for a cache result; notifyListener empties the queue, so each queued URL gets
     * one callback.
     */
    private Queue pendingUrls;
    // first item for image, second item for video, 0=not done, 1=done, 2=reported completion
    private int[] cacheStates = new int[] {0,0};
    /**
     * Retry counts keyed by URL. decrementRetryCount changes only URLs already present and lets a
     * count go below zero.
     */
    private HashMap retryCounts = new HashMap();
    private Object lock;

    private void notifyListener() {
        if(listener != null) {
            synchronized(lock) {
                // Success needs both flags true, and this branch leaves cacheStates untouched.
                if(ready && videoCached) {
                    if(pendingUrls != null && pendingUrls.size() > 0) {
                        String url;
                        while (pendingUrls.size() > 0) {
                            url = (String) pendingUrls.remove();
                            listener.onCacheComplete(url);
                        }
                    }
                } else if(cacheStates[0] == 1 && cacheStates[1] == 1) {
                    if(pendingUrls != null && pendingUrls.size() > 0) {
                        String failureReason = "";
                        if(!ready) failureReason += "Main image not cached. ";
                        if(!videoCached) failureReason += "Video not cached. ";

                        String url;
                        while (pendingUrls.size() > 0) {
                            url = (String) pendingUrls.remove();
                            listener.onCacheFailed(url, failureReason);
                        }
                    }

                    // change state to already responded
                    cacheStates[0] = 2;
                    // Moving both slots to 2 keeps this branch from firing again, even when the
                    // queue was empty, until both slots are set back to 1.
                    cacheStates[1] = 2;
                }
            }
        }
    }

    public void decrementRetryCount(String url) {
        if(retryCounts.containsKey(url)) {
            int retries = (int) retryCounts.get(url);
            retries--;
            retryCounts.put(url, retries);
        }
    }

    @Override
    public HashMap<String, Object> getAssetPaths() {
        // Built on first call only when the constructor got null, with the image path as its
        // single key and a null value. Example: base "B/", creative "Summer Sale", timestamp 42
        // and ratio "R" give "B/SummerSale/42/R_image.png" once spaces are removed.
        if (assetPaths == null) {
            assetPaths = new HashMap<>();
            long timestamp = getTimestamp();
            StringBuilder builder = new StringBuilder();
            builder.setLength(0);
            // creating image path
            String imagePath = builder.append(SdkManager.getInstance().getBaseUrl())
                    .append(getCreative().getName())
                    .append("/")
                    .append(timestamp)
                    .append("/")
                    .append(SdkConfig.imageAspectRatio)
                    .append("_image.png")
                    .toString().replace(" ", "");
            assetPaths.put(imagePath, null);
        }

        return assetPaths;
    }

    @Override
    public void setReady(boolean ready) {
        super.ready = ready;
        cacheStates[0] = 1;
        notifyListener();
    }

    public void setVideoCached(boolean videoCached) {
        this.videoCached = videoCached;
        cacheStates[1] = 1;
        notifyListener();
    }

    @Override
    public boolean isReady() {
        return super.ready;
    }

    public ImageVideoAd(long id, AdCreative creative, long createdAt, int bannerIntervalSeconds, int secondInterval, List<String> excludedAdIds, HashMap<String, AdAsset> adAssets, HashMap<String, Object> assetPaths, String type, AdMetadata metadata, int attribution, String requestTime) {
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

        // Guards the queue draining and state changes in notifyListener.
        lock = new Object();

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
        // True needs both a file for this URL in the image loader's file cache and a true flag; a
        // missing file gives false whatever the flag says.
        if(ImageLoader.getInstance(SdkConfig.context).getFileCache().getFileFromUrl(getVideoPath()) == null) {
            return false;
        } else {
            return videoCached;
        }
    }
}
