/*
 * Parses the raw mediation params into the values a Google ad load needs and builds the Ad Manager
 * request from them. The whole params map is kept as config, which the adapters pass to
 * MediationConfig.Factory.create to read their caching flags.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.google.android.gms.ads.admanager.AdManagerAdRequest

internal data class GoogleLoadParams(
    val adUnitId: String,
    val instanceId: String?,
    val placementId: String?,
    val requestConfig: RequestConfig,
    val config: Map<String, Any>,
    val targeting: Map<String, String>?,
    val useActivity: Boolean,
    val impressionFromPaidEvent: Boolean,
) {
    internal object Parser {
        /**
         * A missing or blank adunit_id fails as an invalid configuration. Flags are parsed with
         * toString().toBoolean(), so a missing or other value gives false.
         */
        fun createFrom(params: Map<String, Any>): Either<AdapterLoadError, GoogleLoadParams> {
            val adUnitId = params["adunit_id"]?.toString()
            if (adUnitId.isNullOrBlank()) {
                return AdapterLoadError.InvalidConfiguration.error()
            }
            // Example: targeting {k: 1} becomes {k: "1"}, and a targeting value that is not a map
            // leaves targeting null. For the flags, true or "TRUE" gives true and "yes" gives
            // false.
            return GoogleLoadParams(
                adUnitId = adUnitId,
                instanceId = params["instance_id"]?.toString(),
                placementId = params["placement_id"]?.toString(),
                requestConfig = AdParams.createFrom(params).requestConfig,
                config = params,
                targeting = (params["targeting"] as? Map<*, *>)?.entries?.associate { it.key.toString() to it.value.toString() },
                useActivity = params["use_activity"]?.toString()?.toBoolean() ?: false,
                impressionFromPaidEvent = params["impression_from_paid_event"]?.toString()?.toBoolean() ?: false,
            ).success()
        }
    }
}

/**
 * The targeting goes into the request as custom targeting.
 */
internal fun GoogleLoadParams.buildRequest(): AdManagerAdRequest {
    val builder = AdManagerAdRequest.Builder()
    // Null targeting adds nothing, giving a request with no custom targeting.
    targeting?.forEach { (key, value) -> builder.addCustomTargeting(key, value) }
    return builder.build()
}
