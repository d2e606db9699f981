// Stand-in for the LevelPlay SDK's rewarded ad (com.unity3d.mediation.rewarded).
package com.unity3d.mediation.rewarded

import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.LevelPlayFullScreenAd
import com.unity3d.mediation.LevelPlayFullScreenAd.ConfigBuilder
import com.unity3d.mediation.LevelPlayFullScreenAdListener

interface LevelPlayRewardedAdListener : LevelPlayFullScreenAdListener {
    fun onAdRewarded(reward: LevelPlayReward, adInfo: LevelPlayAdInfo)
}

/** The reward of the placement shown (one unit). */
data class LevelPlayReward(val name: String, val amount: Int)

/** Closing a shown ad rewards the user (onAdRewarded) before onAdClosed. */
class LevelPlayRewardedAd(adUnitId: String, config: Config) :
    LevelPlayFullScreenAd(adUnitId, config.bidFloor, "rewardedVideo", "rewarded_video") {

    fun setListener(listener: LevelPlayRewardedAdListener?) {
        adListener = listener
    }

    override fun onClose(adInfo: LevelPlayAdInfo, placementName: String?) {
        (adListener as? LevelPlayRewardedAdListener)?.onAdRewarded(LevelPlayReward(placementName ?: "DefaultRewardedVideo", 1), adInfo)
    }

    class Config private constructor(val bidFloor: Double?) {
        class Builder : ConfigBuilder<Config>(::Config)
    }
}
