/*
 * Lazily obtains a bidder token through the injected function, by default BidManager::getBuyerUid,
 * and keeps the first non-null result for later calls. fetchBidderToken returns null until
 * initialize has stored a context.
 */
package com.drabenex.xmediator.mediation.mintegral.utils

import android.content.Context
import com.mbridge.msdk.mbbid.out.BidManager
import java.util.concurrent.atomic.AtomicReference

/**
 * Cache for Bidder token.
 */
class BidderTokenProviderCache(
    private val getBidderToken: (Context) -> String = BidManager::getBuyerUid
) {
    private val cachedToken: AtomicReference<String?> = AtomicReference(null)

    private var applicationContext: Context? = null

    /**
     * If getBuyerUid returns null the same method will be called each time.
     */
    suspend fun fetchBidderToken(): String? {
        // Without a stored context no fetch is attempted, so calls made before initialize return
        // null and cache nothing.
        val context = applicationContext ?: return null

        return cachedToken.get() ?: getBidderToken(context).also { token ->
            cachedToken.set(token)
        }
    }

    fun initialize(applicationContext: Context) {
        this.applicationContext = applicationContext
    }
}
