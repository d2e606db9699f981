/*
 * Validates the init configuration map and wraps the asset key in an Either, returning
 * InvalidConfiguration instead of throwing.
 */
package com.drabenex.xmediator.mediation.ogury

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

internal data class OguryInitParams(val assetKey: String) {
    override fun toString() = "{assetKey: $assetKey}"

    companion object {
        fun createFrom(
            map: Map<String, String>?
        ): Either<AdapterLoadError.InvalidConfiguration, OguryInitParams> =
            when (val assetKey = map?.get("asset_key")) {
                null -> error(AdapterLoadError.InvalidConfiguration)
                else -> if (assetKey.isBlank()) error(AdapterLoadError.InvalidConfiguration)
                else success(OguryInitParams(assetKey))
            }
    }
}
