/*
 * Reads the placement id for one ad load from string parameters, failing with InvalidConfiguration
 * otherwise.
 */
package com.drabenex.xmediator.mediation.inmobi

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

data class InMobiLoadParams(val placementId: Long) {

    companion object {
        fun createFrom(params: Map<String, String>): Either<AdapterLoadError, InMobiLoadParams> {
            // For example "123" gives placementId 123, while a missing key, "abc" or an
            // out-of-range number gives InvalidConfiguration.
            return params["placement_id"]?.toLongOrNull()?.let { placementId ->
                success(InMobiLoadParams(placementId))
            } ?: error(AdapterLoadError.InvalidConfiguration)
        }
    }
}
