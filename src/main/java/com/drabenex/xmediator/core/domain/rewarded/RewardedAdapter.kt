/*
 * A full-screen adapter that can also report an earned reward through an optional listener.
 */
package com.drabenex.xmediator.core.domain.rewarded

import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter

interface RewardListener {
    fun onEarnReward()
}

abstract class RewardedAdapter : InterstitialAdapter() {
    var rewardListener: RewardListener? = null
}
