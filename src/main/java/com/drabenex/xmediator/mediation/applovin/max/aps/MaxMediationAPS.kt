/*
 * Stores, per slot id, the latest Amazon bid response or error reported through the static
 * setters, tagged with a key saying which kind it is, until popResponseFor removes it. The
 * concurrent map lets reports and reads happen on different threads.
 */
package com.drabenex.xmediator.mediation.applovin.max.aps

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.applovin.internal.applovin
import java.util.concurrent.ConcurrentHashMap

object MaxMediationAPS {

    // Amazon results keyed by slot id, each taken once by popResponseFor
    private val pendingResponses = ConcurrentHashMap<String, Pair<String, Any>>()

    @JvmStatic
    fun setAdError(slotId: String, error: Any) {
        XMediatorLogger.info(Category.applovin) { adErrorMessage(slotId) }
        // Overwrites any unread entry for the slot, so only the last report survives.
        pendingResponses[slotId] = "amazon_ad_error" to error
    }

    @JvmStatic
    fun setAdResponse(slotId: String, response: Any) {
        XMediatorLogger.info(Category.applovin) { adResponseMessage(slotId) }
        pendingResponses[slotId] = "amazon_ad_response" to response
    }

    internal fun popResponseFor(slotId: String): Pair<String, Any>? {
        // Null when no report arrived or it was already taken.
        return pendingResponses.remove(slotId)
    }

    private fun adErrorMessage(slotId:String) = "APS setAdError for slotId $slotId"
    private fun adResponseMessage(slotId:String) = "APS setAdResponse for slotId $slotId"

}
