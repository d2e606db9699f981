// Stand-in for the Supersonic SDK (com.supersonic): not the real SDK.
package com.supersonic.mediationsdk.sdk;

import android.app.Activity;

public interface Supersonic {
    void setRewardedVideoListener(RewardedVideoListener listener);

    /** userId may be null. */
    void initRewardedVideo(Activity activity, String appKey, String userId);

    boolean isRewardedVideoAvailable();

    void showRewardedVideo();

    void setOfferwallListener(OfferwallListener listener);

    void initOfferwall(Activity activity, String appKey, String userId);

    boolean isOfferwallAvailable();

    void showOfferwall(String placementName);

    void getOfferwallCredits();
}
