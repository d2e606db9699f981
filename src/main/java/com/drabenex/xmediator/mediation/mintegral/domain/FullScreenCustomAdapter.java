package com.drabenex.xmediator.mediation.mintegral.domain;

import android.app.Activity;

import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener;
import com.drabenex.xmediator.core.domain.rewarded.RewardListener;
import com.drabenex.xmediator.mediation.mintegral.MintegralLoadParams;

/**
 * One Mintegral full-screen handler behind the interstitial and rewarded adapters: waterfall or
 * bidding. Listeners are write-only; the getters only let Kotlin callers assign them as properties.
 */
public interface FullScreenCustomAdapter {

    void load(Activity activity, MintegralLoadParams loadParams);

    boolean isReady();

    void show();

    void destroy();

    void setLoadListener(LoadableListener listener);

    void setShowListener(AdapterShowListener listener);

    /**
     * Only the rewarded adapters keep a reward listener.
     */
    default void setRewardedListener(RewardListener listener) {
    }

    default LoadableListener getLoadListener() {
        return null;
    }

    default AdapterShowListener getShowListener() {
        return null;
    }

    default RewardListener getRewardedListener() {
        return null;
    }
}
