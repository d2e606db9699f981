// Stand-in for BidMachine's interstitial ad.
package io.bidmachine.interstitial;

import android.content.Context;

import io.bidmachine.FullScreenAd;

public class InterstitialAd extends FullScreenAd<InterstitialAd, InterstitialListener, InterstitialRequest> {
    public InterstitialAd(Context context) {
    }
}
