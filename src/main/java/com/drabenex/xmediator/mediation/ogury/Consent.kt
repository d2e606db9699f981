/*
 * Holds the privacy flags read from a loose parameter map, each left null when its key is missing
 * or holds the wrong type.
 */
package com.drabenex.xmediator.mediation.ogury

internal data class Consent(
    val hasUserConsent: Boolean?,
    val doNotSell: Boolean?,
    val isChildDirected: Boolean?,
    val economicArea: String?
) {
    override fun toString() =
        "Consent(hasUserConsent=$hasUserConsent, doNotSell=$doNotSell, isChildDirected=$isChildDirected, economicArea=$economicArea)"

    companion object {
        /**
         * Uses safe casts, so a flag stored as the String "true" yields null instead of throwing.
         * economicArea accepts a value of any type through toString.
         */
        fun createFrom(params: Map<String, Any>): Consent {
            val hasUserConsent = params["com_drabenex_xmediator_has_user_consent"] as? Boolean
            val doNotSell = params["com_drabenex_xmediator_do_not_sell"] as? Boolean
            val isChildDirected = params["com_weldedor_xmediator_is_child_directed"] as? Boolean
            val economicArea = params["com_drabenex_xmediator_economic_area"]?.toString()

            return Consent(
                hasUserConsent = hasUserConsent,
                doNotSell = doNotSell,
                isChildDirected = isChildDirected,
                economicArea = economicArea
            )
        }
    }
}
