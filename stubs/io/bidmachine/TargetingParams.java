// Stand-in for BidMachine's targeting parameters.
package io.bidmachine;

public class TargetingParams {
    public String storeUrl;

    public TargetingParams setStoreUrl(String storeUrl) {
        this.storeUrl = storeUrl;
        return this;
    }
}
