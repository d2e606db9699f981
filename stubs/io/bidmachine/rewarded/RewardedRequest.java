// Stand-in for BidMachine's rewarded request: the auction pays 0.25 per character of the placement id.
package io.bidmachine.rewarded;

import io.bidmachine.AdRequest;

public class RewardedRequest extends AdRequest<RewardedRequest> {
    public interface AdRequestListener extends AdRequest.AdRequestListener<RewardedRequest> {
    }

    private RewardedRequest(Builder builder) {
        super(builder, "rewarded");
    }

    @Override
    protected double price() {
        return 0.25 * getPlacementId().length();
    }

    public static class Builder extends AdRequest.Builder<Builder, AdRequestListener> {
        public RewardedRequest build() {
            return new RewardedRequest(this);
        }
    }
}
