// Stand-in for the Mintegral SDK (com.mbridge.msdk), not the real library.
package com.mbridge.msdk.out;

public abstract class RewardVideoWithCodeListener extends FullScreenListener {
    public abstract void onLoadSuccess(MBridgeIds ids);

    public abstract void onVideoLoadSuccess(MBridgeIds ids);

    public abstract void onVideoLoadFailWithCode(MBridgeIds ids, int code, String message);

    public abstract void onVideoAdClicked(MBridgeIds ids);

    @Override
    protected final void loaded(MBridgeIds ids) {
        // In this stub both fire together. The SDK calls onVideoLoadSuccess only once the video
        // has downloaded.
        onLoadSuccess(ids);
        onVideoLoadSuccess(ids);
    }

    @Override
    protected final void loadFailed(MBridgeIds ids, int code, String message) {
        onVideoLoadFailWithCode(ids, code, message);
    }

    @Override
    protected final void clicked(MBridgeIds ids) {
        onVideoAdClicked(ids);
    }
}
