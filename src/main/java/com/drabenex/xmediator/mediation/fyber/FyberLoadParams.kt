package com.drabenex.xmediator.mediation.fyber

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

/**
 * A payload (bid markup) is loaded as is; without one the spot is requested by its id.
 */
internal data class FyberLoadParams(val spotId: String, val payload: String?, val consent: Consent) {

    companion object {
        fun createFrom(params: Map<String, Any?>): Either<AdapterLoadError, FyberLoadParams> {
            val spotId = params["spot_id"]?.toString()
            val payload = params["payload"]?.toString()?.takeIf { it.isNotBlank() }
            return if (spotId.isNullOrBlank()) error(AdapterLoadError.InvalidConfiguration)
            else success(FyberLoadParams(spotId, payload, Consent.createFrom(params)))
        }
    }
}
