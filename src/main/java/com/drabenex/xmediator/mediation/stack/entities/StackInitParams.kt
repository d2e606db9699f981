/*
 * Turns the raw adapter parameter map into a typed configuration, returning either the parsed
 * params or an Initialization load error; seller_id is the only required entry.
 */
package com.drabenex.xmediator.mediation.stack.entities

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

data class StackInitParams(
    val sellerId: String,
    val storeUrl: String? = null,
    val storeId: String? = null,
    val consent: Consent,
    val test: Boolean,
    val verbose: Boolean
) {

    companion object {

        fun create(params: Map<String, Any?>): Either<AdapterLoadError, StackInitParams> {
            val sellerId = params["seller_id"] as? String
            val storeUrl = params["store_url"] as? String
            val storeId = params["store_id"] as? String
            val consent = Consent.createFrom(params)
            // Parsing goes through toString, so Boolean true and the String "TRUE" both give true.
            // A missing key gives "null" and therefore false.
            val isTest = params["test"].toString().toBoolean()
            val isVerbose = params["verbose"].toString().toBoolean()
            // A seller_id that is missing or not a String fails the whole parse, even when every
            // other entry is valid.
            return if (sellerId == null) {
                error(AdapterLoadError.Initialization)
            } else {
                success(
                    StackInitParams(
                        sellerId = sellerId,
                        storeUrl = storeUrl,
                        storeId = storeId,
                        consent = consent,
                        test = isTest,
                        verbose = isVerbose
                    )
                )
            }
        }
    }
}
