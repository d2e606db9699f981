package com.drabenex.xmediator.mediation.stack.utils

import com.drabenex.xmediator.core.domain.consent.ConsentConfiguration
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.stack.entities.Consent
import com.weldedor.android.xmediator.core.api.ConsentUtils
import io.bidmachine.BidMachine

/**
 * Consent is process-wide SDK state, so it is pushed at init, before each bid and at each render
 * creation. A null value skips its setter and leaves what BidMachine already holds.
 */
internal object Stack {

    fun updateConsent(consent: Consent) {
        consent.hasUserConsent?.let { BidMachine.setConsentConfig(it, ConsentUtils.getTcString()) }
        // IAB US Privacy string; the third character is the opt-out flag
        consent.doNotSell?.let { BidMachine.setUSPrivacyString(if (it) "1YY-" else "1YN-") }
        consent.isChildDirected?.let { BidMachine.setCoppa(it) }
        XMediatorLogger.debug(Category.stack) { "updateConsent: $consent" }
    }

    fun updateConsent(configuration: ConsentConfiguration) = updateConsent(
        Consent(
            hasUserConsent = configuration.hasUserConsent,
            doNotSell = configuration.doNotSell,
            isChildDirected = configuration.isChildDirected,
            economicArea = configuration.economicArea
        )
    )
}
