/*
 * Chooses the full-screen adapter for one load from two inputs: a null or blank bid token selects
 * a mediation adapter, any other token selects a bidder adapter, and isRewarded picks rewarded
 * over interstitial. Each call builds a new adapter instance, so no adapter is shared between
 * loads.
 */
package com.drabenex.xmediator.mediation.mintegral.adapters

import com.drabenex.xmediator.mediation.mintegral.MintegralLoadParams
import com.drabenex.xmediator.mediation.mintegral.adapters.bidder.InterstitialBidderCustomAdapter
import com.drabenex.xmediator.mediation.mintegral.adapters.bidder.RewardedBidderCustomAdapter
import com.drabenex.xmediator.mediation.mintegral.adapters.mediation.InterstitialMediationCustomAdapter
import com.drabenex.xmediator.mediation.mintegral.adapters.mediation.RewardedMediationCustomAdapter
import com.drabenex.xmediator.mediation.mintegral.domain.FullScreenCustomAdapter

internal class CustomAdapterFactory {

    fun create(
        loadParams: MintegralLoadParams,
        isRewarded: Boolean,
    ): FullScreenCustomAdapter {
        // Example: bidToken "  " with isRewarded false is blank, so the second branch returns
        // InterstitialMediationCustomAdapter.
        return when {
            isRewarded && loadParams.bidToken.isNullOrBlank() -> RewardedMediationCustomAdapter()
            !isRewarded && loadParams.bidToken.isNullOrBlank() -> InterstitialMediationCustomAdapter()
            isRewarded && !loadParams.bidToken.isNullOrBlank() -> RewardedBidderCustomAdapter()
            !isRewarded && !loadParams.bidToken.isNullOrBlank() -> InterstitialBidderCustomAdapter()
            else -> error("Unreachable code")
        }
    }
}
