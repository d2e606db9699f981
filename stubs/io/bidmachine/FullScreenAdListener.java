// Stand-in for the callbacks that BidMachine's full-screen ads share.
package io.bidmachine;

public interface FullScreenAdListener<A> extends AdListener<A> {
    void onAdClosed(A ad, boolean finished);
}
