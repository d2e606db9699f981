/*
 * Builds the Google consent values and request settings from a raw params map. The request config
 * carries the same child-directed flag as the consent.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

internal data class RequestConfig(val childDirected: Boolean?)

internal data class AdParams(
    val consent: Consent,
    val requestConfig: RequestConfig,
) {
    companion object {
        fun createFrom(params: Map<String, Any>): AdParams {
            // A missing key or a non-Boolean value becomes null. No key sets reset.
            val consent = Consent(
                hasUserConsent = params["com_drabenex_xmediator_has_user_consent"] as? Boolean,
                doNotSell = params["com_drabenex_xmediator_do_not_sell"] as? Boolean,
                isChildDirected = params["com_weldedor_xmediator_is_child_directed"] as? Boolean,
                economicArea = params["com_drabenex_xmediator_economic_area"]?.toString(),
                reset = null,
            )
            // Example: is_child_directed true gives Consent(isChildDirected = true) and
            // RequestConfig(childDirected = true); a missing key gives null in both.
            return AdParams(consent, RequestConfig(childDirected = consent.isChildDirected))
        }
    }

    internal object Factory {
        /**
         * Delegates to createFrom and does nothing else.
         */
        fun create(params: Map<String, Any>): AdParams = createFrom(params)
    }
}
