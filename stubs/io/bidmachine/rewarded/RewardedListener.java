// Stand-in for BidMachine's rewarded callbacks.
package io.bidmachine.rewarded;

import io.bidmachine.FullScreenAdListener;

public interface RewardedListener extends FullScreenAdListener<RewardedAd> {
    void onAdRewarded(RewardedAd ad);
}
