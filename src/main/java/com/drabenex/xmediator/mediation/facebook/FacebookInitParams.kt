/*
 * Parses the adapter's init map into a set of placement ids and a mediation name; createFrom
 * returns success in every case.
 */
package com.drabenex.xmediator.mediation.facebook

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

internal data class FacebookInitParams(
    val placementIds: Set<String>,
    val mediationName: String
) {
    companion object {
        fun createFrom(networkAdapterInitParams: Map<String, String>?): Either<AdapterLoadError, FacebookInitParams> {
            // For example " a , b,a" is trimmed, split on commas with surrounding whitespace into
            // a, b, a, and the set keeps a and b; a missing key or map gives an empty set.
            val placementIds = networkAdapterInitParams
                ?.get("placement_ids")
                ?.trim()
                ?.split("\\s*,\\s*".toRegex())
                ?.toSet()

            // XMediator is used when the key or map is absent.
            val mediationName = networkAdapterInitParams?.get("mediation_name") ?: "XMediator"

            return success(
                FacebookInitParams(
                    placementIds = placementIds.orEmpty(),
                    mediationName = mediationName
                )
            )
        }
    }
}
