// Stand-in for the Audience Network SDK (com.facebook.ads): not the real SDK.
package com.facebook.ads;

import android.content.Context;

import java.util.UUID;

public final class BidderTokenProvider {
    private static final String SESSION = UUID.randomUUID().toString();

    private BidderTokenProvider() {
    }

    /** The app's package name and a random id drawn once per process; callable from any thread. */
    public static String getBidderToken(Context context) {
        return context.getPackageName() + ":" + SESSION;
    }
}
