/*
 * Plain value types passed between bidding code and the network adapters: a server bid's string
 * params, an adapter's bid with optional CPM and bid type, and the slot plus consent a bidder
 * needs, with a size added for banners.
 */
package com.drabenex.xmediator.core.domain.prebid.entities

import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.consent.ConsentConfiguration
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.initialization.entities.BidType

data class ServerBidderAdapterResponse(val params: Map<String, String>)

data class BidderAdapterResponse(val cpm: Float?, val adapterParams: Map<String, Any>, val bidType: BidType?)

data class BidderConfiguration(val bidSlot: BidSlot, val consent: ConsentConfiguration)

data class BannerBidderConfiguration(val bannerSize: BannerSize, val bidSlot: BidSlot, val consent: ConsentConfiguration)
