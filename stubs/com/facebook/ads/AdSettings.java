// Stand-in for the Audience Network SDK (com.facebook.ads): not the real SDK.
package com.facebook.ads;

/** Process-wide settings. The test-mode flag is only kept: no ad behaves differently with it. */
public final class AdSettings {
    private static boolean testMode;

    private AdSettings() {
    }

    public static void setTestMode(boolean testMode) {
        AdSettings.testMode = testMode;
    }

    /** Stand-in only: the last flag set. */
    public static boolean isTestMode() {
        return testMode;
    }
}
