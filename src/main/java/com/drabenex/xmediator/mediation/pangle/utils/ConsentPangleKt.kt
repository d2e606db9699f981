@file:JvmName("ConsentPangleKt")

package com.drabenex.xmediator.mediation.pangle.utils

import com.bytedance.sdk.openadsdk.api.init.PAGConfig

/**
 * Builder versions of the ConsentPangle setters; null leaves the builder unchanged and the mapping
 * is the same.
 */
fun PAGConfig.Builder.setDoNotSellInternal(doNotSell: Boolean?) {
    doNotSell ?: return
    setPAConsent(ConsentPangle.toPangleCCPA(doNotSell))
}

fun PAGConfig.Builder.setHasUserConsentInternal(hasUserConsent: Boolean?) {
    hasUserConsent ?: return
    setGDPRConsent(ConsentPangle.toPangleGDPR(hasUserConsent))
}
