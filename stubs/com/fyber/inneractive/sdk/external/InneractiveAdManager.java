// Stand-in for the Fyber Marketplace SDK (com.fyber:marketplace-sdk): SDK-wide state in readable statics.
package com.fyber.inneractive.sdk.external;

import android.content.Context;

public final class InneractiveAdManager {
    /** The app id of the successful initialization, or null. */
    public static String appId;
    public static String gdprConsentString;
    public static String usPrivacyString;
    public static boolean coppa;

    private InneractiveAdManager() {}

    /** An all-digit app id initializes the SDK; any other fails with INVALID_APP_ID. The listener fires once, before this returns. */
    public static void initialize(Context context, String appId, OnFyberMarketplaceInitializedListener listener) {
        boolean valid = appId != null && appId.matches("\\d+");
        if (valid) InneractiveAdManager.appId = appId;
        listener.onFyberMarketplaceInitialized(valid
                ? OnFyberMarketplaceInitializedListener.FyberInitStatus.SUCCESSFULLY
                : OnFyberMarketplaceInitializedListener.FyberInitStatus.INVALID_APP_ID);
    }

    public static void setGdprConsentString(String value) { gdprConsentString = value; }

    public static void clearGdprConsentData() { gdprConsentString = null; }

    public static void setUSPrivacyString(String value) { usPrivacyString = value; }

    public static void clearUSPrivacyString() { usPrivacyString = null; }

    public static void currentAudienceAppliesToCoppa() { coppa = true; }

    /** Stand-in only: back to a fresh process. */
    public static void reset() {
        appId = null;
        gdprConsentString = null;
        usPrivacyString = null;
        coppa = false;
        InneractiveFullscreenUnitController.clickOnShow = false;
    }
}
