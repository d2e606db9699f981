/*
 * Builds Mintegral initialization settings from a loosely typed parameter map. It returns either
 * the settings or an InvalidConfiguration error, so initialization can stop early.
 */
package com.drabenex.xmediator.mediation.mintegral

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

data class MintegralInitParams(
    val appId: String,
    val appKey: String,
    val consent: Consent
) {
    companion object {
        fun createFrom(
            params: Map<String, Any?>
        ): Either<AdapterLoadError, MintegralInitParams> {
            val appId = params["app_id"] as? String
            val appKey = params["app_key"] as? String
            val consent = Consent.createFrom(params)

            // Both keys are required. A missing key, a non-String value or a blank string such as
            // " " fails the check, and consent is parsed in every case.
            return if (appId.isNullOrBlank() || appKey.isNullOrBlank()) {
                AdapterLoadError.InvalidConfiguration.error()
            } else {
                MintegralInitParams(appId, appKey, consent).success()
            }
        }
    }
}
