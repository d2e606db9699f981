/*
 * Turns a string map of adapter settings into load parameters for one IronSource instance, or into
 * a configuration error.
 */
package com.drabenex.xmediator.mediation.ironsource

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

internal data class IronSourceLoadParams(
    val instanceId: String,
    val payload: String? = null,
) {
    companion object {
        fun createFrom(params: Map<String, String>): Either<AdapterLoadError, IronSourceLoadParams> {
            val instanceId = params["instance_id"]
            val payload = params["payload"]

            // A missing key and a whitespace-only value both fail, so {"instance_id": " "} gives
            // InvalidConfiguration; payload is never checked and may stay null.
            return if (instanceId.isNullOrBlank()) {
                AdapterLoadError.InvalidConfiguration.error()
            } else {
                IronSourceLoadParams(instanceId, payload).success()
            }
        }
    }
}
