/*
 * Parses per-request load parameters into an Either, failing with InvalidConfiguration when the ad
 * unit id is absent or blank.
 */
package com.drabenex.xmediator.mediation.ogury

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

internal data class OguryLoadParams(val adunitId: String, val test: Boolean) {
    override fun toString() = "OguryLoadParams(adunitId=$adunitId, test=$test)"

    companion object {
        fun createFrom(
            params: Map<String, String>
        ): Either<AdapterLoadError.InvalidConfiguration, OguryLoadParams> {
            val adunitId = params["adunit_id"]
            // A missing key, or any value other than a case-insensitive "true", gives false.
            val test = params["test"]?.toBoolean() ?: false

            // The test flag is read before validation but only used when the id is valid.
            return when (adunitId) {
                null -> error(AdapterLoadError.InvalidConfiguration)
                else -> if (adunitId.isBlank()) error(AdapterLoadError.InvalidConfiguration)
                else success(OguryLoadParams(adunitId, test))
            }
        }
    }
}
