/*
 * Keeps one result per placement in a concurrent map and logs each cache hit, store and removal. A
 * later put for the same placement replaces the earlier result.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.util.concurrent.ConcurrentHashMap

internal class ResultCache<T> {
    private val results = ConcurrentHashMap<String, T>()

    operator fun get(placement: String): T? {
        return results[placement].also {
            if (it != null) {
                XMediatorLogger.info(Category.googleAds) { "Returning cached ad result for $placement" }
            }
        }
    }

    fun remove(placement: String): Boolean {
        XMediatorLogger.info(Category.googleAds) { "Removing ad result for $placement" }
        // Returns true only if a result was stored for the placement, though the removal is logged
        // either way.
        return results.remove(placement) != null
    }

    fun put(result: T, placement: String) {
        XMediatorLogger.info(Category.googleAds) { "Storing ad result for $placement" }
        results[placement] = result
    }
}
