// Stand-in for the MoPub native ads SDK (com.mopub.nativeads): not the real SDK.
package com.mopub.nativeads;

public enum NativeErrorCode {
    /** The request had no ad unit id. */
    INVALID_REQUEST_URL
}
