// Stand-in for BidMachine's interstitial content types.
package io.bidmachine;

public enum AdContentType {
    All, Static, Video
}
