// Stand-in for the MoPub native ads SDK (com.mopub.nativeads): not the real SDK.
package com.mopub.nativeads;

/** Targeting for a request; the project sets none. */
public final class RequestParameters {
    private RequestParameters() {
    }

    public static final class Builder {
        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
