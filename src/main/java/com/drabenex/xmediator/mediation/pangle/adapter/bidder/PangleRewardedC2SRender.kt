/*
 * Shows a rewarded ad that was already loaded during bidding and passes Pangle's playback
 * callbacks to the mediation listeners. onLoad makes no network request: it reports the win with
 * the ad's price and signals loaded at once. onShowed attaches a fresh interaction listener, then
 * shows the ad. That listener forwards clicks, dismissals, impressions and rewards to the
 * listeners inherited from RewardedAdapter, and onDestroy detaches it.
 */
package com.drabenex.xmediator.mediation.pangle.adapter.bidder

import android.app.Activity
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.pangle.utils.pangleBidding

class PangleRewardedC2SRender(private var rewardedAd: PAGRewardedAd) : RewardedAdapter() {

    private val logTag = "Rewarded"

    override fun onDestroy() {
        rewardedAd.setAdInteractionListener(null)
    }

    override fun onLoad() {
        // Gives the win notice the same "price" the bid read; when the entry is missing or not a
        // Double, win receives null.
        rewardedAd.win(rewardedAd.mediaExtraInfo["price"] as? Double)
        // Loaded is reported right away because the ad object was loaded in the bidding step.
        loadListener?.onLoaded()
    }

    override fun onShowed(activity: Activity) {
        // The listener is attached before show so that callbacks fired during playback are not
        // missed.
        rewardedAd.setAdInteractionListener(createInteractionListener())
        rewardedAd.show(activity)
    }

    override fun isReady(): Boolean {
        // Always reports ready, since an instance is only built around an ad that has already
        // loaded.
        return true
    }

    private fun createInteractionListener(): PAGRewardedAdInteractionListener {
        return object : PAGRewardedAdInteractionListener {
            override fun onAdClicked() {
                XMediatorLogger.debug(Category.pangleBidding) { clickedLogMessage() }
                showListener?.onClicked()
            }

            override fun onAdDismissed() {
                XMediatorLogger.debug(Category.pangleBidding) { dismissedLogMessage() }
                showListener?.onDismissed()
            }

            override fun onAdShowed() {
                XMediatorLogger.debug(Category.pangleBidding) { showedLogMessage() }
                showListener?.onShowed()
            }

            override fun onUserEarnedReward(item: PAGRewardItem?) {
                XMediatorLogger.info(Category.pangleBidding) { rewardEarnedLogMessage(item) }
                // The reward name and amount are only logged; onEarnReward is called with no
                // arguments.
                rewardListener?.onEarnReward()
            }

            override fun onUserEarnedRewardFail(code: Int, message: String?) {
                // A failed reward is only logged, and none of the listeners hears about it.
                XMediatorLogger.warning(Category.pangleBidding) { rewardFailLogMessage(code, message) }
            }
        }
    }

    private fun showedLogMessage() = "${logTag}: onAdShowed"
    private fun dismissedLogMessage() = "${logTag}: onAdDismissed"
    private fun clickedLogMessage() = "${logTag}: onAdClicked"
    private fun rewardEarnedLogMessage(item: PAGRewardItem?) =
        "${logTag}: onUserEarnedReward ${item?.rewardName} ${item?.rewardAmount}"

    private fun rewardFailLogMessage(code: Int, message: String?) =
        "${logTag}: earned reward fail Code: $code Message: $message"
}
