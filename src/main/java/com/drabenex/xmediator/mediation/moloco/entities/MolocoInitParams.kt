/*
 * Validates the Moloco init settings into an app key, a mediation name and consent, and reports
 * bad input as an Either error.
 */
package com.drabenex.xmediator.mediation.moloco.entities

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

internal data class MolocoInitParams(
    val appKey: String,
    val name: String,
    val consent: Consent
) {
    companion object {
        /**
         * A missing, non-String or blank app_key fails as an invalid configuration; the mediation
         * name falls back to "XMediator".
         */
        fun create(params: Map<String, Any?>): Either<AdapterLoadError, MolocoInitParams> {
            val appKey = params[APP_KEY] as? String
            return if (appKey.isNullOrBlank()) {
                AdapterLoadError.InvalidConfiguration.error()
            } else {
                // Consent reads its own keys from the same map, so one settings map feeds both.
                MolocoInitParams(
                    appKey = appKey,
                    name = params[MEDIATION_NAME] as? String ?: "XMediator",
                    consent = Consent.createFrom(params)
                ).success()
            }
        }

        private const val APP_KEY = "app_key"
        private const val MEDIATION_NAME = "mediation_name"
    }
}
