/*
 * Reads the Fyber initialization params, a required app id, a reset flag and the consent values,
 * and returns either an error or the parsed params.
 */
package com.drabenex.xmediator.mediation.fyber

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

internal data class FyberInitParams(val appId: String, val resetConsent: Boolean, val consent: Consent) {

    companion object {
        fun createFrom(params: Map<String, Any?>): Either<AdapterLoadError, FyberInitParams> {
            val appId = params["app_id"]?.toString()
            // reset_consent may come as a Boolean or as its text; anything else means false.
            val resetConsent = params["reset_consent"]?.toString()?.toBoolean() ?: false
            // A missing or blank app_id fails with InvalidConfiguration before Consent.createFrom
            // runs, so no TCF vendor id is recorded from those params.
            return if (appId.isNullOrBlank()) error(AdapterLoadError.InvalidConfiguration)
            else success(FyberInitParams(appId, resetConsent, Consent.createFrom(params)))
        }
    }
}
