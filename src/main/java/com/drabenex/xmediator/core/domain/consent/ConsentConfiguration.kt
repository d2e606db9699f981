/*
 * Consent flags for bidder setup; each field is null when not given.
 */
package com.drabenex.xmediator.core.domain.consent

data class ConsentConfiguration(
    val hasUserConsent: Boolean?,
    val doNotSell: Boolean?,
    val isChildDirected: Boolean?,
    val economicArea: String?,
)
