// Stand-in for the Mintegral SDK (com.mbridge.msdk), not the real library.
package com.mbridge.msdk.out;

import android.content.Context;

public class MBBidRewardVideoHandler extends FullScreenHandler {
    public MBBidRewardVideoHandler(Context context, String placementId, String unitId) {
        super(context, placementId, unitId);
    }

    public void setRewardVideoListener(RewardVideoWithCodeListener listener) {
        listen(listener);
    }

    /** A blank token fails the load. */
    public void loadFromBid(String bidToken) {
        request(true, bidToken);
    }

    public boolean isBidReady() {
        return ready();
    }

    public void showFromBid() {
        present(null);
    }

    public void showFromBid(String rewardId) {
        present(rewardId);
    }
}
