/*
 * Turns the LevelPlay init settings map into one validated value: the app key, flags,
 * disabled-adapter list, consent and user custom properties. Only the app key can make parsing
 * fail. Every other field falls back to false, to null or to what its helper returns.
 */
package com.drabenex.xmediator.mediation.levelplay

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.mediation.ironsource.Consent

data class LevelPlayInitParams(
    val appKey: String,
    val userId: String?,
    val verbose: Boolean,
    val enableDebugLogs: Boolean,
    val enableIntegrationTestSuite: Boolean,
    val useActivityContext: Boolean,
    val adaptersCanBeDisabled: Boolean,
    val adaptersDisabled: Set<String>?,
    val consent: Consent,
    val userCustomProperties: Map<String, Any?>,
) {
    /**
     * For example, " a, ,b " gives {"a", "b"}, and listOf(1, 2) gives {"1", "2"}.
     */
    companion object {
        /**
         * A comma-separated String or a List gives the set of network keys; any other value or a
         * missing key gives null.
         */
        private fun parseAdaptersDisabled(value: Any?): Set<String>? = when (value) {
            is String -> value.split(",").map { it.trim() }.filter { it.isNotEmpty() }.toSet()
            is List<*> -> value.map { it.toString() }.toSet()
            else -> null
        }

        /**
         * Each Boolean flag compares the value's text to "true" ignoring case, so true or "TRUE"
         * gives true, while "yes" or 1 gives false. Consent.createFrom also stores ac_vendor_id in
         * its companion while none has been parsed yet.
         */
        fun createFrom(params: Map<String, Any>): Either<AdapterLoadError, LevelPlayInitParams> {
            // A missing, non-String or blank app key is the only input that fails.
            val appKey = params["app_key"] as? String
            // isNullOrBlank smart-casts appKey to a non-null String for the constructor below.
            if (appKey.isNullOrBlank()) {
                return error(AdapterLoadError.InvalidConfiguration)
            }
            // A missing key gives "null".toBoolean(), which is false.
            return success(
                LevelPlayInitParams(
                    appKey = appKey,
                    userId = params["user_id"] as? String,
                    verbose = params["verbose"].toString().toBoolean(),
                    enableDebugLogs = params["adapter_levelplay_enable_debug_logs"].toString().toBoolean(),
                    enableIntegrationTestSuite = params["adapter_levelplay_enable_integration_test_suite"].toString().toBoolean(),
                    useActivityContext = params["adapter_levelplay_use_activity_context"].toString().toBoolean(),
                    adaptersCanBeDisabled = params["adapter_levelplay_adapters_can_be_disabled"].toString().toBoolean(),
                    adaptersDisabled = parseAdaptersDisabled(params["adapter_levelplay_adapters_disabled"]),
                    consent = Consent.createFrom(params),
                    userCustomProperties = LevelPlayLoadParams.extractUserCustomProperties(params)
                )
            )
        }
    }
}
