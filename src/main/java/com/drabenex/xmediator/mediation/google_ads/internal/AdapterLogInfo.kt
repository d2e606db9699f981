package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

/**
 * Prefixes each line with the ad unit, instance and placement it belongs to.
 */
internal class AdapterLogInfo(
    private val category: Category,
    adUnitId: String,
    instanceId: String?,
    placementId: String?,
) {
    private val prefix = "[adUnit=$adUnitId, instance=$instanceId, placement=$placementId]"

    fun d(message: () -> String) {
        XMediatorLogger.debug(category) { "$prefix ${message()}" }
    }
}
