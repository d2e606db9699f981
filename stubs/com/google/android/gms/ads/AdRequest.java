// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): not the real SDK.
package com.google.android.gms.ads;

/** An ad request of the old API; the project sets nothing on it. */
public final class AdRequest {
    /** The code a load fails with when the ad unit id (or a banner's size) is missing. */
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
