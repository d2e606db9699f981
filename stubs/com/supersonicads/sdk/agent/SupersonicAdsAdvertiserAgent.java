// Stand-in for the Supersonic SDK (com.supersonic): not the real SDK.
package com.supersonicads.sdk.agent;

import android.app.Activity;
import android.util.Log;

/** Reports app starts; here they are logged. */
public final class SupersonicAdsAdvertiserAgent {
    private static final SupersonicAdsAdvertiserAgent instance = new SupersonicAdsAdvertiserAgent();

    private SupersonicAdsAdvertiserAgent() {
    }

    public static SupersonicAdsAdvertiserAgent getInstance() {
        return instance;
    }

    public void reportAppStarted(Activity activity) {
        Log.i("SupersonicAdsAdvertiserAgent", "App started: " + activity.getPackageName());
    }
}
