// Stand-in for the Mintegral SDK (com.mbridge.msdk), not the real library.
package com.mbridge.msdk.newinterstitial.out;

import com.mbridge.msdk.out.FullScreenListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

public abstract class NewInterstitialWithCodeListener extends FullScreenListener {
    public abstract void onLoadCampaignSuccess(MBridgeIds ids);

    public abstract void onResourceLoadSuccess(MBridgeIds ids);

    public abstract void onResourceLoadFailWithCode(MBridgeIds ids, int code, String message);

    public abstract void onAdClicked(MBridgeIds ids);

    /** Never called by this stand-in: it grants no interstitial rewards. */
    public abstract void onAdCloseWithNIReward(MBridgeIds ids, RewardInfo rewardInfo);

    @Override
    protected final void loaded(MBridgeIds ids) {
        // In this stub both load callbacks fire back to back. The Mintegral SDK reports the
        // campaign load and the later resource download as separate events.
        onLoadCampaignSuccess(ids);
        onResourceLoadSuccess(ids);
    }

    @Override
    protected final void loadFailed(MBridgeIds ids, int code, String message) {
        onResourceLoadFailWithCode(ids, code, message);
    }

    @Override
    protected final void clicked(MBridgeIds ids) {
        onAdClicked(ids);
    }
}
