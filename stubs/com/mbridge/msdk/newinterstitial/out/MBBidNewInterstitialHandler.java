// Stand-in for the Mintegral SDK (com.mbridge.msdk), not the real library.
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

public class MBBidNewInterstitialHandler extends MBNewInterstitialHandler {
    public MBBidNewInterstitialHandler(Context context, String placementId, String unitId) {
        super(context, placementId, unitId);
    }

    public void setRewardVideoListener(NewInterstitialWithCodeListener listener) {
        listen(listener);
    }
}
