// Stand-in for the result of a BidMachine auction.
package io.bidmachine.models;

import java.util.concurrent.atomic.AtomicInteger;

public class AuctionResult {
    private static final AtomicInteger count = new AtomicInteger();

    private final String id;
    private final double price;
    private final String creativeFormat;

    public AuctionResult(double price, String creativeFormat) {
        // Counted locally here; real auction ids come from the SDK's server.
        this.id = "auction-" + count.incrementAndGet();
        this.price = price;
        this.creativeFormat = creativeFormat;
    }

    public String getId() {
        return id;
    }

    public double getPrice() {
        return price;
    }

    public String getCreativeId() {
        return creativeFormat + "-" + id;
    }

    public String getCreativeFormat() {
        return creativeFormat;
    }
}
