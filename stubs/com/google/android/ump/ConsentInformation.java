// Stand-in for the User Messaging Platform SDK (com.google.android.ump): not the real SDK.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The consent state. An update requires consent and privacy options in the EEA (see
 * ConsentDebugSettings) unless the user is under age, and requires neither otherwise. Gathering
 * a required consent stands for a user who accepts everything: it writes the IAB keys to the
 * app's default SharedPreferences (GDPR applies; every vendor id from 1 to MAX_VENDOR_ID has TCF
 * and additional consent; no TC string is encoded) and reset() removes them.
 */
public final class ConsentInformation {
    public enum PrivacyOptionsRequirementStatus { UNKNOWN, NOT_REQUIRED, REQUIRED }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    static final int MAX_VENDOR_ID = 1000;

    private enum ConsentStatus { UNKNOWN, NOT_REQUIRED, REQUIRED, OBTAINED }

    final Context context;
    private ConsentStatus consentStatus = ConsentStatus.UNKNOWN;
    private PrivacyOptionsRequirementStatus privacyOptionsRequirementStatus = PrivacyOptionsRequirementStatus.UNKNOWN;

    ConsentInformation(Context context) {
        this.context = context;
    }

    /** Calls back on the calling thread; a finishing or destroyed activity fails with code 3. */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener onSuccess,
                                         OnConsentInfoUpdateFailureListener onFailure) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            onFailure.onConsentInfoUpdateFailure(new FormError(3, "The activity is finishing or destroyed."));
            return;
        }
        boolean required = params.consentDebugSettings != null
                && params.consentDebugSettings.debugGeography == 1 && !params.tagForUnderAgeOfConsent;
        if (!required) {
            consentStatus = ConsentStatus.NOT_REQUIRED;
        } else if (consentStatus != ConsentStatus.OBTAINED) {
            consentStatus = ConsentStatus.REQUIRED;
        }
        privacyOptionsRequirementStatus = required
                ? PrivacyOptionsRequirementStatus.REQUIRED : PrivacyOptionsRequirementStatus.NOT_REQUIRED;
        onSuccess.onConsentInfoUpdateSuccess();
    }

    public boolean canRequestAds() {
        return consentStatus == ConsentStatus.OBTAINED || consentStatus == ConsentStatus.NOT_REQUIRED;
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        return privacyOptionsRequirementStatus;
    }

    public void reset() {
        consentStatus = ConsentStatus.UNKNOWN;
        privacyOptionsRequirementStatus = PrivacyOptionsRequirementStatus.UNKNOWN;
        preferences().edit().remove("IABTCF_gdprApplies").remove("IABTCF_VendorConsents")
                .remove("IABTCF_AddtlConsent").apply();
    }

    /** The consent form: fails (code 3) before any update; null once shown or when not required. */
    FormError gatherConsent() {
        if (consentStatus == ConsentStatus.UNKNOWN) {
            return new FormError(3, "Consent information has not been updated.");
        }
        if (consentStatus == ConsentStatus.REQUIRED) {
            consentStatus = ConsentStatus.OBTAINED;
            StringBuilder vendorIds = new StringBuilder();
            for (int id = 1; id <= MAX_VENDOR_ID; id++) {
                vendorIds.append(id == 1 ? "" : ".").append(id);
            }
            preferences().edit().putInt("IABTCF_gdprApplies", 1)
                    .putString("IABTCF_VendorConsents", "1".repeat(MAX_VENDOR_ID))
                    .putString("IABTCF_AddtlConsent", "1~" + vendorIds).apply();
        }
        return null;
    }

    private SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
