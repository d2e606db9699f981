// Stand-in for BidMachine's banner request: the auction pays width × height / 10 000 (320x50 pays 1.6).
package io.bidmachine.banner;

import io.bidmachine.AdRequest;

public class BannerRequest extends AdRequest<BannerRequest> {
    public interface AdRequestListener extends AdRequest.AdRequestListener<BannerRequest> {
    }

    private final BannerSize size;

    private BannerRequest(Builder builder) {
        super(builder, "banner");
        size = builder.size;
    }

    @Override
    protected double price() {
        // Priced locally, unlike the SDK's network auction: 300x250 gives 7.5, 728x90 gives 6.552.
        return size.width * size.height / 10_000.0;
    }

    public static class Builder extends AdRequest.Builder<Builder, AdRequestListener> {
        private BannerSize size = BannerSize.Size_320x50;

        public Builder setSize(BannerSize size) {
            this.size = size;
            return this;
        }

        public BannerRequest build() {
            return new BannerRequest(this);
        }
    }
}
