package com.drabenex.xmediator.consent

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import java.util.function.Supplier

/**
 * The IAB strings as the app's CMP stored them, read on each get; null when unset.
 */
class ConsentStore(prefs: () -> SharedPreferences) {
    @JvmField val tcString = Supplier<String?> { prefs().getString("IABTCF_TCString", null) }
    @JvmField val acString = Supplier<String?> { prefs().getString("IABTCF_AddtlConsent", null) }
    @JvmField val usPrivacyString = Supplier<String?> { prefs().getString("IABUSPrivacy_String", null) }
}

/**
 * Consent lookups over the app's default SharedPreferences, read on every call.
 */
class ConsentHandler(context: () -> Context) {
    @Suppress("DEPRECATION")
    private val prefs = { PreferenceManager.getDefaultSharedPreferences(context()) }

    @JvmField val consentStore = ConsentStore(prefs)

    /** 1 when GDPR applies, 0 when not, -1 when unset. */
    val gdprApplies: Int
        get() = when (val value = prefs().all["IABTCF_gdprApplies"]) {
            is Int -> value
            is String -> value.toIntOrNull() ?: -1
            else -> -1
        }

    /** Whether the vendor is in the Additional Consent string (version 1 or 2; v2 ids before "~dv."). */
    fun hasAcConsent(vendorId: Int): Boolean? {
        val parts = consentStore.acString.get()?.takeIf { it.isNotBlank() }?.split("~") ?: return null
        if (parts[0] != "1" && parts[0] != "2") return null
        return parts.getOrNull(1)?.split(".")?.contains(vendorId.toString()) ?: false
    }

    /** Whether the vendor's bit is set in IABTCF_VendorConsents. */
    fun hasTcConsent(vendorId: Int): Boolean? {
        val consents = prefs().getString("IABTCF_VendorConsents", null)?.takeIf { it.isNotEmpty() } ?: return null
        return vendorId >= 1 && consents.getOrNull(vendorId - 1) == '1'
    }
}
