/*
 * A bid id with an optional MRAID or VAST bid type.
 */
package com.drabenex.xmediator.core.domain.initialization.entities

data class BidSlot(val bidID: String, val bidType: BidType?)

enum class BidType { MRAID, VAST }
