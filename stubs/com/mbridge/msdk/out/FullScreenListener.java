// Stand-in for the Mintegral SDK (com.mbridge.msdk), not the real library: the callbacks that the
// interstitial and rewarded listeners share, and the three that each names its own way.
package com.mbridge.msdk.out;

public abstract class FullScreenListener {
    public abstract void onAdShow(MBridgeIds ids);

    public abstract void onShowFailWithCode(MBridgeIds ids, int code, String message);

    public abstract void onVideoComplete(MBridgeIds ids);

    public abstract void onEndcardShow(MBridgeIds ids);

    public abstract void onAdClose(MBridgeIds ids, RewardInfo rewardInfo);

    protected abstract void loaded(MBridgeIds ids);

    protected abstract void loadFailed(MBridgeIds ids, int code, String message);

    protected abstract void clicked(MBridgeIds ids);
}
