package com.drabenex.xmediator.mediation.google_ads.internal

internal data class Consent2(
    val hasUserConsent: Boolean?,
    val doNotSell: Boolean?,
    val isChildDirected: Boolean?,
    val economicArea: String?,
    val reset: Boolean?,
) {

    /**
     * Overridden so the printed name reads "Consent" rather than "Consent2".
     */
    override fun toString(): String {
        return "Consent(hasUserConsent=$hasUserConsent, doNotSell=$doNotSell, isChildDirected=$isChildDirected, economicArea=$economicArea, reset=$reset)"
    }
}
