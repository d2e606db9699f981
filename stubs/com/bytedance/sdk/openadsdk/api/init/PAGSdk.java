// Stand-in for Pangle's SDK entry point: an app id of digits starts it, any other id fails.
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;

public final class PAGSdk {
    /** Code passed to fail() for an app id that is not all digits. */
    public static final int INVALID_APP_ID = 4001;

    public interface PAGInitCallback {
        void success();

        void fail(int code, String msg);
    }

    private static Context context;

    private PAGSdk() {
    }

    public static void init(Context context, PAGConfig config, PAGInitCallback callback) {
        if (!PAGConfig.isDigits(config.appId)) {
            callback.fail(INVALID_APP_ID, "App id must be digits: " + config.appId);
            return;
        }
        config.applyConsent();
        PAGSdk.context = context;
        callback.success();
    }

    public static boolean isInitSuccess() {
        return context != null;
    }

    /** The context of the first successful init, on which ad views are built; null before it. */
    public static Context getContext() {
        return context;
    }
}
