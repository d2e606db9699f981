/*
 * Turns a raw per-load parameter map into an immutable LevelPlayLoadParams, failing with
 * InvalidConfiguration only when the ad unit id is missing. Values are read through toString, so
 * both string and typed entries are accepted, and optional fields end up null or false when absent
 * or unparsable.
 */
package com.drabenex.xmediator.mediation.levelplay

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.mediation.ironsource.Consent

data class LevelPlayLoadParams(
    val adUnitId: String,
    val consent: Consent,
    val adSpace: String?,
    val priceFloor: Double?,
    val apsSlotId: String?,
    val enableAutorefresh: Boolean,
    val userCustomProperties: Map<String, Any?>,
) {
    companion object {
        internal fun extractUserCustomProperties(params: Map<String, Any?>): Map<String, Any?> {
            // The flag's presence enables custom properties, unless its value is false (in any
            // letter case).
            val flag = "adapter_levelplay_user_custom_properties_enabled"
            // Examples: a "FALSE" value gives an empty map; "true", "yes" or a null value (whose
            // toString is "null") enable the properties; a missing key disables them.
            if (!params.containsKey(flag) || params[flag].toString().equals("false", ignoreCase = true)) {
                return emptyMap()
            }
            // Falls back to an empty map when the value is not a Map; the key and value types are
            // not checked.
            return params["adapter_user_custom_properties"] as? Map<String, Any?> ?: emptyMap()
        }

        fun createFrom(params: Map<String, Any?>): Either<AdapterLoadError, LevelPlayLoadParams> {
            // Only an absent or null "adunit_id" fails; any other value is stringified and
            // accepted.
            val adUnitId = params["adunit_id"]?.toString()
                ?: return error(AdapterLoadError.InvalidConfiguration)
            val adSpace = params["adapter_ad_space"]?.toString()
            // "1.5" becomes 1.5, while "abc" or a missing key becomes null.
            val priceFloor = params["_pf"]?.toString()?.toDoubleOrNull()
            val apsSlotId = params["aps_slot_id"]?.toString()
            // toBoolean gives true only for "true" in any letter case, so "yes" or "1" count as
            // false.
            val enableAutorefresh = params["enable_autorefresh"]?.toString()?.toBoolean() ?: false
            val levelPlayEnableAutorefresh = params["adapter_levelplay_enable_autorefresh"]?.toString()?.toBoolean() ?: false
            val userCustomProperties = extractUserCustomProperties(params)
            // Either key is enough: "false" for enable_autorefresh together with "TRUE" for the
            // LevelPlay key yields true.
            val autoRefresh = enableAutorefresh || levelPlayEnableAutorefresh
            return success(
                LevelPlayLoadParams(
                    adUnitId = adUnitId,
                    consent = Consent.createFrom(params),
                    adSpace = adSpace,
                    priceFloor = priceFloor,
                    apsSlotId = apsSlotId,
                    enableAutorefresh = autoRefresh,
                    userCustomProperties = userCustomProperties
                )
            )
        }
    }
}
