// Stand-in for BidMachine's interstitial callbacks.
package io.bidmachine.interstitial;

import io.bidmachine.FullScreenAdListener;

public interface InterstitialListener extends FullScreenAdListener<InterstitialAd> {
}
