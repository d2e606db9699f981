// Stand-in for the Supersonic SDK (com.supersonic): not the real SDK.
package com.supersonic.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public final class IntegrationHelper {
    private IntegrationHelper() {
    }

    /** Logs the verdict; only a null Activity fails. */
    public static void validateIntegration(Activity activity) {
        Log.i("IntegrationHelper", activity == null ? "Integration failed: no Activity" : "Integration verified for " + activity.getPackageName());
    }
}
