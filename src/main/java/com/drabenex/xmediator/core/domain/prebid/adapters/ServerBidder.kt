/*
 * Bidder contracts. Each server-bidder factory has a default that hands the network to
 * UnsupportedServerBidderAdapters, so a network overrides only the formats it bids on.
 * BidderAdapter and ServerBidderAdapter each expose one suspending call that returns Either.
 */
package com.drabenex.xmediator.core.domain.prebid.adapters

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.adapters.InitializableNetwork
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.entities.BidderAdapterResponse
import com.drabenex.xmediator.core.domain.prebid.entities.ServerBidderAdapterResponse

/**
 * A network whose bids the host requests from its server; a format not overridden is unsupported.
 */
@Suppress("UNCHECKED_CAST")
interface ServerBidderNetwork : InitializableNetwork {
    /**
     * The cast narrows the delegate's Either to this signature's types; UNCHECKED_CAST is
     * suppressed on the interface for all three defaults.
     */
    fun createBannerServerBidderAdapter(): Either<AdapterLoadError, ServerBidderAdapter> =
        UnsupportedServerBidderAdapters.delegateBannerBidder(this) as Either<AdapterLoadError, ServerBidderAdapter>

    fun createInterstitialServerBidderAdapter(): Either<AdapterLoadError, ServerBidderAdapter> =
        UnsupportedServerBidderAdapters.delegateInterstitialBidder(this) as Either<AdapterLoadError, ServerBidderAdapter>

    fun createVideoServerBidderAdapter(): Either<AdapterLoadError, ServerBidderAdapter> =
        UnsupportedServerBidderAdapters.delegateVideoBidder(this) as Either<AdapterLoadError, ServerBidderAdapter>
}

interface ServerBidderAdapter {
    suspend fun getServerParams(): Either<AdapterLoadError, ServerBidderAdapterResponse>
}

interface BidderAdapter {
    /**
     * A success may hold null, so callers must handle a missing response.
     */
    suspend fun getBids(): Either<AdapterLoadError, BidderAdapterResponse?>
}
