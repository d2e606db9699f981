/*
 * Turns the raw string parameter map into typed Facebook load settings, or an InvalidConfiguration
 * error when the placement is unusable.
 */
package com.drabenex.xmediator.mediation.facebook

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

internal data class FacebookLoadParams(
    val placementId: String,
    val payload: String?,
    val isTest: Boolean
) {
    companion object {
        fun createFrom(params: Map<String, String>): Either<AdapterLoadError, FacebookLoadParams> {
            val placementId = params["placement_id"]
            // Missing, empty or whitespace-only placement_id, such as "  ", is rejected.
            return if (placementId.isNullOrBlank()) {
                AdapterLoadError.InvalidConfiguration.error()
            } else {
                FacebookLoadParams(
                    placementId = placementId,
                    payload = params["payload"],
                    isTest = params["test"]?.toBoolean() ?: false
                ).success()
            }
        }
    }
}
