/*
 * Validates the InMobi init settings into a holder for the sdk key, and reports bad input as an
 * Either error instead of throwing.
 */
package com.drabenex.xmediator.mediation.inmobi

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

internal data class InMobiInitParams(val sdkKey: String) {

    companion object {
        fun createFrom(params: Map<String, *>?): Either<AdapterLoadError, InMobiInitParams> {
            // A missing map, a missing key or a blank sdk key all give InvalidConfiguration.
            val sdkKey = params?.get("sdk_key")?.toString()
            // toString() accepts any value type, so a numeric sdk_key such as 123 becomes "123".
            return if (sdkKey.isNullOrBlank()) error(AdapterLoadError.InvalidConfiguration)
            else success(InMobiInitParams(sdkKey))
        }
    }
}
