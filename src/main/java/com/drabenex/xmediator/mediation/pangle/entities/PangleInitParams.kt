/*
 * Turns a raw init parameter map into Pangle SDK init settings, wrapped in an Either that holds
 * either the settings or an InvalidConfiguration error. Consent is parsed alongside, and as a side
 * effect this fills the shared vendor id cache.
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
 * PangleInitParams entity
 *
 * @property appId A String representing an Pangle App Id used to initialize the Pangle SDK. Must
 * not be null or blank.
 */
internal data class PangleInitParams(
    val appId: String,
    val debug: Boolean,
    val consent: Consent
) {
    companion object {
        private fun errorMessage(params: Map<String, Any?>): String {
            return "PangleInitParams: error on $params"
        }

        fun createFrom(params: Map<String, Any?>): Either<AdapterLoadError, PangleInitParams> {
            val appId = params["app_id"] as? String
            // The Boolean true or the string "TRUE" both give true, since only the string form is
            // compared ignoring case; a missing key stringifies to "null" and gives false.
            val debug = params["test"].toString().toBoolean()
            // This runs before validation, so the vendor id cache is filled even when the app id
            // is then rejected.
            val consent = Consent.createFrom(params)

            return if (appId.isNullOrBlank()) {
                XMediatorLogger.error(Category.pangle) { errorMessage(params) }
                error(AdapterLoadError.InvalidConfiguration)
            } else {
                success(
                    PangleInitParams(
                        appId,
                        debug,
                        consent
                    )
                )
            }
        }
    }

    override fun toString(): String {
        return "PangleInitParams(appId=$appId, debug=$debug, consent=$consent)"
    }
}
