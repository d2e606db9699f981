// Stand-in for the ad callbacks that BidMachine's ad types share.
package io.bidmachine;

import io.bidmachine.utils.BMError;

public interface AdListener<A> {
    void onAdLoaded(A ad);

    void onAdLoadFailed(A ad, BMError error);

    void onAdShowFailed(A ad, BMError error);

    void onAdImpression(A ad);

    void onAdClicked(A ad);

    void onAdExpired(A ad);
}
