/*
 * Pushes privacy signals into the LevelPlay SDK as metadata and consent calls.
 * setupConsentBeforeInit applies vendor consent first, then the do-not-sell, child-directed and
 * device-ID opt-out flags. updateConsentAfterInit repeats only the vendor-consent step. Vendor
 * consent is read through ConsentUtils using the shared Consent.acVendorId, and it is sent again
 * only when it differs from the value cached in lastVendorConsent.
 */
package com.drabenex.xmediator.mediation.levelplay.utils

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.ironsource.Consent
import com.drabenex.xmediator.mediation.levelplay.levelPlay
import com.weldedor.android.xmediator.core.api.ConsentUtils

/**
 * Dedicated Consent class for LevelPlay
 */
internal object LevelPlayConsentUtils {
    /**
     * Holds the last vendor consent passed to applyVendorConsent. It starts as null, so a first
     * non-null reading always counts as a change and is sent.
     */
    private var lastVendorConsent: Boolean? = null

    private fun applyDoNotSell(doNotSell: Boolean?) {
        // A null flag sends nothing; true and false are written as the strings "true" and "false".
        doNotSell?.let {
            XMediatorLogger.debug(Category.levelPlay) { doNotSellMessage(it) }
            com.unity3d.mediation.LevelPlay.setMetaData("do_not_sell", if (it) "true" else "false")
        }
    }

    private fun doNotSellMessage(doNotSell: Boolean) = "Setting doNotSell: $doNotSell"

    private fun applyVendorConsent(consent: Boolean?) {
        // The cache is updated even when the value is null, so a later non-null reading counts as
        // a change and is sent.
        lastVendorConsent = consent
        consent?.let { com.unity3d.mediation.LevelPlay.setConsent(it) }
    }

    private fun applyChildDirected(isChildDirected: Boolean?) {
        isChildDirected?.let {
            XMediatorLogger.debug(Category.levelPlay) { childDirectedMessage(it) }
            com.unity3d.mediation.LevelPlay.setMetaData("is_child_directed", if (it) "true" else "false")
        }
    }

    private fun childDirectedMessage(isChildDirected: Boolean) = "Setting isChildDirected: $isChildDirected"

    private fun applyDeviceIdOptOut(isChildDirected: Boolean?) {
        isChildDirected?.let {
            XMediatorLogger.debug(Category.levelPlay) { deviceIdOptOutMessage(it) }
            com.unity3d.mediation.LevelPlay.setMetaData(
                "is_deviceid_optout",
                if (it) "true" else "false"
            )
        }
    }

    private fun deviceIdOptOutMessage(isDeviceIdOptOut: Boolean) = "Setting isDeviceIdOptOut: $isDeviceIdOptOut"

    /**
     * Setup the consent before the initialization of LevelPlay
     */
    internal fun setupConsentBeforeInit(consent: Consent) {
        applyConsentFromVendor()
        applyDoNotSell(consent.doNotSell)
        applyChildDirected(consent.isChildDirected)
        // The device-ID opt-out metadata receives the same isChildDirected value, so both keys are
        // set together or skipped together.
        applyDeviceIdOptOut(consent.isChildDirected)
    }

    internal fun updateConsentAfterInit() {
        applyConsentFromVendor()
    }


    private fun applyConsentFromVendor() {
        val acVendorId = Consent.acVendorId

        if (acVendorId == null) {
            XMediatorLogger.debug(Category.levelPlay) { vendorIdMissingMessage() }
            return
        }

        val logMessage = StringBuilder("")
        val newVendorConsent = ConsentUtils.hasAcConsent(acVendorId)

        // Example: readings of true, true, false call setConsent(true) once, skip the second
        // reading, and then call setConsent(false).
        if (newVendorConsent == lastVendorConsent) {
            logMessage.append("Skipping setHasUserConsent because it has not changed")
        } else {
            logMessage.append("Setting setHasUserConsent of vendorId: $acVendorId")
            logMessage.append(" with value: $newVendorConsent")
            applyVendorConsent(newVendorConsent)
        }

        XMediatorLogger.debug(Category.levelPlay) { logMessage.toString() }
    }

    private fun vendorIdMissingMessage(): String =
        "acVendorId is null. Not setting hasUserConsent"
}
