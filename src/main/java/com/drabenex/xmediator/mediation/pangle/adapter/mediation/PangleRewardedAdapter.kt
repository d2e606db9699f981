/*
 * Wraps a PAG SDK rewarded ad behind the RewardedAdapter contract. onLoad requests an ad for the
 * configured placement, and the load listener stores it, which makes isReady true, before it
 * signals loadListener. onShowed attaches an interaction listener and shows the stored ad. That
 * listener forwards showed, clicked and dismissed events to showListener and a granted reward to
 * rewardListener. onDestroy detaches the listener and drops the ad, so onLoad must run again
 * before the next show.
 */
package com.drabenex.xmediator.mediation.pangle.adapter.mediation

import android.app.Activity
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.pangle.entities.PangleLoadParams
import com.drabenex.xmediator.mediation.pangle.utils.pangle

internal class PangleRewardedAdapter(
    private val pangleLoadParams: PangleLoadParams
) : RewardedAdapter() {

    /**
     * Assigned only in onAdLoaded and cleared in onDestroy, so isReady reports whether a loaded ad
     * is still held.
     */
    private var rewardedAd: PAGRewardedAd? = null

    override fun isReady(): Boolean = rewardedAd != null

    /**
     * The outcome comes back through the callbacks built by createLoadListener, not from this
     * call.
     */
    override fun onLoad() {
        XMediatorLogger.debug(Category.pangle) { loadMessage(this) }
        PAGRewardedAd.loadAd(
            pangleLoadParams.placementId,
            PAGRewardedRequest(),
            createLoadListener()
        )
    }

    override fun onShowed(activity: Activity) {
        XMediatorLogger.debug(Category.pangle) { showedMessage(this) }
        // With no stored ad this does nothing, so no show or reward event follows. The listener is
        // attached before show so events from this showing are forwarded.
        rewardedAd?.let {
            it.setAdInteractionListener(createInteractionListener())
            it.show(activity)
        }
    }

    override fun onDestroy() {
        XMediatorLogger.debug(Category.pangle) { destroyMessage(this) }
        // Detached before the ad is dropped, so later SDK events for it no longer reach
        // showListener or rewardListener.
        rewardedAd?.setAdInteractionListener(null)
        rewardedAd = null
    }

    private fun createInteractionListener() =
        object : PAGRewardedAdInteractionListener {

            override fun onAdShowed() {
                XMediatorLogger.debug(Category.pangle) { showedLogMessage(this@PangleRewardedAdapter) }
                showListener?.onShowed()
            }

            override fun onAdClicked() {
                XMediatorLogger.debug(Category.pangle) { clickedMessage(this@PangleRewardedAdapter) }
                showListener?.onClicked()
            }

            override fun onAdDismissed() {
                XMediatorLogger.debug(Category.pangle) { dismissedMessage(this@PangleRewardedAdapter) }
                showListener?.onDismissed()
            }

            // Only a bare notification is forwarded, and the reward name and amount appear just in
            // the log. For example, a reward named coins worth 10 logs "Rewarded:
            // onUserEarnedReward coins 10".
            override fun onUserEarnedReward(rewardItem: PAGRewardItem) {
                XMediatorLogger.info(Category.pangle) { earnedRewardMessage(this@PangleRewardedAdapter, rewardItem) }
                rewardListener?.onEarnReward()
            }

            // A failed reward grant is only logged at warning level; no listener is notified of
            // it.
            override fun onUserEarnedRewardFail(code: Int, message: String?) {
                XMediatorLogger.warning(Category.pangle) {
                    earnedRewardFailMessage(this@PangleRewardedAdapter, code, message)
                }
            }
        }

    private fun createLoadListener() =
        object : PAGRewardedAdLoadListener {
            // The SDK error code and message become a RequestFailed error for loadListener, and a
            // null message stays null. The failure is logged only after loadListener has been
            // told.
            override fun onError(code: Int, message: String?) {
                loadListener?.onFailedToLoad(
                    AdapterLoadError.RequestFailed(
                        errorMessage = message,
                        errorCode = code
                    )
                )
                XMediatorLogger.warning(Category.pangle) { loadFailMessage(this@PangleRewardedAdapter, code, message) }
            }

            override fun onAdLoaded(ad: PAGRewardedAd) {
                XMediatorLogger.info(Category.pangle) { loadedMessage(this@PangleRewardedAdapter) }
                rewardedAd = ad
                loadListener?.onLoaded()
            }
        }

    /**
     * Prefix read by every log helper below through its adapter argument; each call site passes
     * this instance, so loadMessage yields "Rewarded: onLoad".
     */
    private val adType: String = "Rewarded"

    private fun loadMessage(adapter: PangleRewardedAdapter) = "${adapter.adType}: onLoad"

    private fun showedMessage(adapter: PangleRewardedAdapter) = "${adapter.adType}: onShowed"

    private fun destroyMessage(adapter: PangleRewardedAdapter) = "${adapter.adType}: onDestroy"

    private fun earnedRewardMessage(adapter: PangleRewardedAdapter, rewardItem: PAGRewardItem) =
        "${adapter.adType}: onUserEarnedReward ${rewardItem.rewardName} ${rewardItem.rewardAmount}"

    private fun earnedRewardFailMessage(adapter: PangleRewardedAdapter, code: Int, message: String?) =
        "${adapter.adType}: earned reward fail Code: $code Message: $message"

    private fun loadFailMessage(adapter: PangleRewardedAdapter, code: Int, message: String?) =
        "${adapter.adType}: load fail Code: $code Message: $message"

    private fun loadedMessage(adapter: PangleRewardedAdapter) = "${adapter.adType}: onAdLoaded"

    private fun dismissedMessage(adapter: PangleRewardedAdapter) = "${adapter.adType}: onAdDismissed"

    private fun clickedMessage(adapter: PangleRewardedAdapter) = "${adapter.adType}: onAdClicked"

    private fun showedLogMessage(adapter: PangleRewardedAdapter) = "${adapter.adType}: onAdShowed"
}
