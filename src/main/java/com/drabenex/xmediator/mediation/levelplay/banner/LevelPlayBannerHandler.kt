/*
 * Routes LevelPlay impression data to the banner adapter that loaded the matching auction. Entries
 * hold weak references, so the registry doesn't keep an adapter alive. onAdImpression removes the
 * entry it uses, so each registration delivers at most one impression, and an unknown id or a
 * collected adapter is ignored.
 */
package com.drabenex.xmediator.mediation.levelplay.banner

import com.unity3d.mediation.impression.LevelPlayImpressionData
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

object LevelPlayBannerHandler {

    private val adaptersByAuctionId = ConcurrentHashMap<String, WeakReference<LevelPlayBannerAdapter>>()

    fun onAdImpression(impressionData: LevelPlayImpressionData) {
        val auctionId = impressionData.auctionId
        adaptersByAuctionId.remove(auctionId)?.apply {
            get()?.onAdImpression(impressionData)
        }
    }

    fun registerForImpression(auctionId: String, adapter: LevelPlayBannerAdapter) {
        val reference = WeakReference(adapter)
        adaptersByAuctionId[auctionId] = reference
    }

    fun unregister(adapter: LevelPlayBannerAdapter) {
        adaptersByAuctionId.forEach { entry ->
            if (entry.value.get() == adapter) {
                adaptersByAuctionId.remove(entry.key)
            }
        }
    }
}
