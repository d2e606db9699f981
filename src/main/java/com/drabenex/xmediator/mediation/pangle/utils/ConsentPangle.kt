/*
 * Pushes consent into the Pangle SDK's global PAGConfig. updateConsent first sets GDPR consent
 * from the consent resolver for the cached vendor id, then sets CCPA consent from the doNotSell
 * flag. Each step is skipped when its value is null, so nothing already set is cleared. The
 * Builder extensions apply the same mapping while a config is being built rather than updated.
 */
package com.drabenex.xmediator.mediation.pangle.utils

import com.bytedance.sdk.openadsdk.api.init.PAGConfig
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.pangle.entities.Consent
import com.weldedor.android.xmediator.core.api.ConsentUtils

object ConsentPangle {
    internal fun updateConsent(consent: Consent) {
        applyResolvedConsent()
        applyDoNotSell(consent.doNotSell)
    }

    fun getHasUserConsentFromResolver(): Boolean? {
        val logMessageBuffer = StringBuilder("Setting setHasUserConsent of vendorId:")
        var hasUserConsent: Boolean? = null

        // Without a cached vendor id the resolver is never queried and the result stays null, so
        // GDPR consent is left untouched and the log shows only the prefix.
        Consent.acVendorId?.let { vendorId ->
            logMessageBuffer.append(" $vendorId")
            hasUserConsent = ConsentUtils.hasAcConsent(vendorId)
            logMessageBuffer.append(" with value: $hasUserConsent")
        }

        val logMessage = logMessageBuffer.toString()
        XMediatorLogger.debug(Category.pangle) {
            logMessage
        }

        XMediatorLogger.debug(Category.pangleBidding) {
            logMessage
        }
        return hasUserConsent
    }

    private fun applyResolvedConsent() {
        getHasUserConsentFromResolver().let { hasUserConsent ->
            applyHasUserConsent(hasUserConsent)
        }
    }

    private fun applyDoNotSell(doNotSell: Boolean?) {
        doNotSell ?: return
        PAGConfig.setPAConsent(toPangleCCPA(doNotSell))
    }

    private fun applyHasUserConsent(hasUserConsent: Boolean?) {
        hasUserConsent ?: return
        PAGConfig.setGDPRConsent(toPangleGDPR(hasUserConsent))
    }

    /**
     * The mapping is inverted: doNotSell true gives 0 and false gives 1.
     */
    internal fun toPangleCCPA(doNotSell: Boolean) = if (doNotSell) 0 else 1

    internal fun toPangleGDPR(hasUserConsent: Boolean) = if (hasUserConsent) 1 else 0
}

fun PAGConfig.Builder.setDoNotSellInternal(doNotSell: Boolean?) {
    doNotSell ?: return
    setPAConsent(ConsentPangle.toPangleCCPA(doNotSell))
}

fun PAGConfig.Builder.setHasUserConsentInternal(hasUserConsent: Boolean?) {
    hasUserConsent ?: return
    setGDPRConsent(ConsentPangle.toPangleGDPR(hasUserConsent))
}
