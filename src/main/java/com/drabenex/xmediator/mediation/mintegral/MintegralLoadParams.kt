/*
 * Builds per-load Mintegral settings from a loosely typed parameter map, returning either the
 * settings or an InvalidConfiguration error.
 */
package com.drabenex.xmediator.mediation.mintegral

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

data class MintegralLoadParams(
    val unitId: String,
    val placementId: String?,
    val rewardId: String,
    val bidToken: String?,
    val consent: Consent
) {
    companion object {
        fun createFrom(params: Map<String, Any?>): Either<AdapterLoadError, MintegralLoadParams> {

            val unitId = params["unit_id"] as? String
            val placementId = params["placement_id"] as? String
            // A missing or non-String reward_id becomes an empty string rather than null, so
            // rewardId is never null.
            val rewardId = params["reward_id"] as? String ?: ""
            val bidToken = params["bid_token"] as? String

            val consent = Consent.createFrom(params)

            // Only unit_id is required, and it must be non-blank. placement_id and bid_token may
            // be absent and then stay null.
            return if (unitId.isNullOrBlank()) {
                AdapterLoadError.InvalidConfiguration.error()
            } else {
                MintegralLoadParams(
                    unitId = unitId,
                    placementId = placementId,
                    rewardId = rewardId,
                    bidToken = bidToken,
                    consent = consent
                ).success()
            }
        }
    }
}
