// Stand-in for the InMobi SDK: a full-screen ad; load and show answer synchronously, before they return.
package com.inmobi.ads;

import android.content.Context;
import android.os.Looper;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import java.util.HashMap;
import java.util.Map;

public class InMobiInterstitial {
    /** Stand-in only: when true, each show also clicks the ad. */
    public static boolean clickOnShow;

    private final long placementId;
    private final InterstitialAdEventListener listener;
    private boolean ready;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        InMobiAdRequestStatus failure = InMobiAdRequestStatus.ofLoad(placementId);
        if (failure != null) {
            listener.onAdLoadFailed(this, failure);
            return;
        }
        AdMetaInfo info = new AdMetaInfo();
        listener.onAdFetchSuccessful(this, info);
        ready = true;
        listener.onAdLoadSucceeded(this, info);
    }

    public boolean isReady() { return ready; }

    /** Off the main thread the display fails; otherwise the whole show runs here and the ad is used up. */
    public void show() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            listener.onAdDisplayFailed(this);
            return;
        }
        ready = false;
        listener.onAdWillDisplay(this);
        listener.onAdDisplayed(this, new AdMetaInfo());
        listener.onAdImpression(this);
        if (clickOnShow) listener.onAdClicked(this, new HashMap<>());
        Map<Object, Object> reward = new HashMap<>();
        reward.put("placementId", placementId);
        listener.onRewardsUnlocked(this, reward);
        listener.onAdDismissed(this);
    }
}
