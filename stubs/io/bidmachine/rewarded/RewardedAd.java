// Stand-in for BidMachine's rewarded ad: a show grants one reward.
package io.bidmachine.rewarded;

import android.content.Context;

import io.bidmachine.FullScreenAd;
import io.bidmachine.models.AuctionResult;

public class RewardedAd extends FullScreenAd<RewardedAd, RewardedListener, RewardedRequest> {
    public RewardedAd(Context context) {
    }

    /** The loaded request's auction result; null before a load. */
    public AuctionResult getAuctionResult() {
        return request() == null ? null : request().getAuctionResult();
    }

    @Override
    protected void onPlayed() {
        notify(l -> l.onAdRewarded(this));
    }
}
