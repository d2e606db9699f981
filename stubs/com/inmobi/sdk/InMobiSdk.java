// Stand-in for the InMobi SDK (com.inmobi.monetization:inmobi-ads-kotlin): SDK-wide state in readable statics.
package com.inmobi.sdk;

import android.content.Context;
import com.inmobi.ads.InMobiInterstitial;
import org.json.JSONObject;

public final class InMobiSdk {
    public static final String IM_GDPR_CONSENT_AVAILABLE = "gdpr_consent_available";
    public static final String IM_GDPR_CONSENT_GDPR_APPLIES = "gdpr";

    /** The account id of the successful initialization, or null. */
    public static String accountId;
    /** A copy of the consent last passed to init or updateGDPRConsent. */
    public static JSONObject consent;
    public static Boolean ageRestricted;

    private InMobiSdk() {}

    /** An account id of hex digits and '-' initializes the SDK; any other fails. The listener fires once, before this returns. */
    public static void init(Context context, String accountId, JSONObject consentObject, SdkInitializationListener listener) {
        if (accountId == null || !accountId.matches("[0-9a-fA-F-]+")) {
            listener.onInitializationComplete(new Error("invalid account id"));
            return;
        }
        InMobiSdk.accountId = accountId;
        updateGDPRConsent(consentObject);
        listener.onInitializationComplete(null);
    }

    public static boolean isInitialized() { return accountId != null; }

    public static void setIsAgeRestricted(boolean restricted) { ageRestricted = restricted; }

    public static void updateGDPRConsent(JSONObject consentObject) {
        consent = consentObject == null ? null : copy(consentObject);
    }

    private static JSONObject copy(JSONObject source) {
        try {
            return new JSONObject(source.toString());
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Stand-in only: back to a fresh process. */
    public static void reset() {
        accountId = null;
        consent = null;
        ageRestricted = null;
        InMobiInterstitial.clickOnShow = false;
    }
}
