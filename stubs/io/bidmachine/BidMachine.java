// Stand-in for BidMachine's SDK entry point: a non-blank seller id initializes it; its settings are kept for reading.
package io.bidmachine;

import android.content.Context;

public final class BidMachine {
    /** The seller id of the last initialize with a non-blank one; null before it. */
    public static String sellerId;
    public static boolean testMode;
    public static boolean loggingEnabled;
    public static TargetingParams targetingParams;
    public static Boolean consent;
    public static String consentString;
    public static String usPrivacyString;
    public static Boolean coppa;

    private BidMachine() {
    }

    public static void initialize(Context context, String sellerId) {
        if (!sellerId.isBlank()) BidMachine.sellerId = sellerId;
    }

    public static boolean isInitialized() {
        return sellerId != null;
    }

    public static void setTestMode(boolean testMode) {
        BidMachine.testMode = testMode;
    }

    public static void setLoggingEnabled(boolean loggingEnabled) {
        BidMachine.loggingEnabled = loggingEnabled;
    }

    public static void setTargetingParams(TargetingParams targetingParams) {
        BidMachine.targetingParams = targetingParams;
    }

    public static void setConsentConfig(boolean hasConsent, String consentString) {
        BidMachine.consent = hasConsent;
        BidMachine.consentString = consentString;
    }

    public static void setUSPrivacyString(String usPrivacyString) {
        BidMachine.usPrivacyString = usPrivacyString;
    }

    public static void setCoppa(Boolean coppa) {
        BidMachine.coppa = coppa;
    }
}
