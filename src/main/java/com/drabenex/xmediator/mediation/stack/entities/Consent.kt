/*
 * Holds the privacy flags read from a mediation parameter map, and each field stays null when its
 * key is absent.
 */
package com.drabenex.xmediator.mediation.stack.entities

data class Consent(
    val hasUserConsent: Boolean?,
    val doNotSell: Boolean?,
    val isChildDirected: Boolean?,
    val economicArea: String?
) {
    companion object {

        /**
         * The as? casts turn a value of another type into null, so a String "true" under the
         * consent key gives null rather than true. The economic area instead accepts any value
         * through toString, so 1 becomes "1".
         */
        fun createFrom(params: Map<String, Any?>): Consent =
            Consent(
                hasUserConsent = params[HAS_USER_CONSENT_KEY] as? Boolean,
                doNotSell = params[DO_NOT_SELL_KEY] as? Boolean,
                isChildDirected = params[IS_CHILD_DIRECTED_KEY] as? Boolean,
                economicArea = params[ECONOMIC_AREA_KEY]?.toString()
            )

        private const val HAS_USER_CONSENT_KEY = "com_drabenex_xmediator_has_user_consent"
        private const val DO_NOT_SELL_KEY = "com_drabenex_xmediator_do_not_sell"
        private const val IS_CHILD_DIRECTED_KEY = "com_weldedor_xmediator_is_child_directed"
        private const val ECONOMIC_AREA_KEY = "com_drabenex_xmediator_economic_area"
    }
}
