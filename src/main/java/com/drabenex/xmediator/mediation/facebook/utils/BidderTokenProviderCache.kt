package com.drabenex.xmediator.mediation.facebook.utils

import android.content.Context
import com.facebook.ads.BidderTokenProvider
import java.util.concurrent.atomic.AtomicReference

/**
 * Cache for the Facebook bidder token.
 */
class BidderTokenProviderCache(
    private val getBidderToken: (Context) -> String? = BidderTokenProvider::getBidderToken
) {
    private val cachedToken: AtomicReference<String?> = AtomicReference(null)

    @Volatile
    private var applicationContext: Context? = null

    /**
     * Null until initialize has been called. Only a non-blank token stays cached; until one is
     * returned, every call asks for a new token.
     */
    suspend fun fetchBidderToken(): String? {
        val context = applicationContext ?: return null

        return cachedToken.get() ?: getBidderToken(context).also { token ->
            if (!token.isNullOrBlank()) cachedToken.set(token)
        }
    }

    fun initialize(applicationContext: Context) {
        this.applicationContext = applicationContext
    }
}
