/*
 * Checks a per-load parameter map and returns a placement id plus consent, wrapped in an Either. A
 * null, non-String or blank placement id is logged under the Pangle category and mapped to
 * InvalidConfiguration.
 */
package com.drabenex.xmediator.mediation.pangle.entities

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.pangle.utils.pangle

/**
 * PangleLoadParams entity
 *
 * @property placementId A String representing an Pangle Placement Id used to load the ad. Must not
 * be null or blank.
 */
internal data class PangleLoadParams(
    val placementId: String,
    val consent: Consent
) {
    companion object {
        private fun errorMessage(params: Map<String, Any?>): String {
            return "PangleLoadParams: error on $params"
        }

        fun createFrom(params: Map<String, Any?>): Either<AdapterLoadError, PangleLoadParams> {
            val placementId = params["placement_id"] as? String
            // This is parsed before the check, so the first load can fill the shared vendor id
            // cache even when that load fails validation.
            val consent = Consent.createFrom(params)

            // isNullOrBlank smart-casts placementId to a non-null String for the success path, so
            // no extra null handling is needed there.
            if (placementId.isNullOrBlank()) {
                XMediatorLogger.error(Category.pangle) { errorMessage(params) }
                return error(AdapterLoadError.InvalidConfiguration)
            }
            return success(
                PangleLoadParams(
                    placementId,
                    consent
                )
            )
        }
    }

    override fun toString(): String {
        return "PangleLoadParams(placementId=$placementId, consent=$consent)"
    }
}
