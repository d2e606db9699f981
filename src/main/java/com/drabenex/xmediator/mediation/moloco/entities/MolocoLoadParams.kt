/*
 * Validates the settings for one Moloco bid load into a placement id and the bid payload that is
 * later passed to the ad's load call.
 */
package com.drabenex.xmediator.mediation.moloco.entities

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

internal data class MolocoLoadParams(
    val placement: String,
    val bidResponse: String
) {
    companion object {
        /**
         * Moloco loads only from a bid: a missing, non-String or blank placement_id or payload
         * fails as an invalid configuration.
         */
        fun createFrom(params: Map<String, Any?>): Either<AdapterLoadError, MolocoLoadParams> {
            val placement = params[PLACEMENT_ID] as? String
            val bidResponse = params[PAYLOAD] as? String
            // Both values are checked in one test, so the error does not say which of the two was
            // missing.
            return if (placement.isNullOrBlank() || bidResponse.isNullOrBlank()) {
                AdapterLoadError.InvalidConfiguration.error()
            } else {
                // Values are kept as given, without trimming.
                MolocoLoadParams(placement, bidResponse).success()
            }
        }

        private const val PLACEMENT_ID = "placement_id"
        private const val PAYLOAD = "payload"
    }
}
