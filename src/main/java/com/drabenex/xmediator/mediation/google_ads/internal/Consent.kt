/*
 * Consent values for Google requests; any field may be null when no value was given.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

internal data class Consent(
    val hasUserConsent: Boolean?,
    val doNotSell: Boolean?,
    val isChildDirected: Boolean?,
    val economicArea: String?,
    val reset: Boolean?,
)
