// Stand-in for BidMachine's interstitial request: the auction pays by content type (Static 1.0, All 1.5, Video 2.0).
package io.bidmachine.interstitial;

import io.bidmachine.AdContentType;
import io.bidmachine.AdRequest;

public class InterstitialRequest extends AdRequest<InterstitialRequest> {
    public interface AdRequestListener extends AdRequest.AdRequestListener<InterstitialRequest> {
    }

    private final AdContentType contentType;

    private InterstitialRequest(Builder builder) {
        super(builder, "interstitial");
        contentType = builder.contentType;
    }

    @Override
    protected double price() {
        // Prices are fixed per content type here, while the real SDK gets its price from a network
        // auction.
        switch (contentType) {
            case Static:
                return 1.0;
            case Video:
                return 2.0;
            default:
                return 1.5;
        }
    }

    public static class Builder extends AdRequest.Builder<Builder, AdRequestListener> {
        private AdContentType contentType = AdContentType.All;

        public Builder setAdContentType(AdContentType contentType) {
            this.contentType = contentType;
            return this;
        }

        public InterstitialRequest build() {
            return new InterstitialRequest(this);
        }
    }
}
