// Stand-in for the Mintegral SDK (com.mbridge.msdk), not the real library.
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;
import com.mbridge.msdk.out.FullScreenHandler;

public class MBBidNewInterstitialHandler extends FullScreenHandler {
    public MBBidNewInterstitialHandler(Context context, String placementId, String unitId) {
        super(context, placementId, unitId);
    }

    public void setRewardVideoListener(NewInterstitialWithCodeListener listener) {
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
}
