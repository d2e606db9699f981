/*
 * Bridges a BidMachine rewarded ad to the mediation layer's RewardedAdapter contract. onLoad
 * builds an ad from the request given at construction, stores it in currentAd, attaches one shared
 * listener object, then starts loading; isReady and onShowed both act on that stored ad. The
 * listener turns each SDK callback into a log line plus a call on the inherited load, show or
 * reward listener. Each of those listeners may be null, in which case only the log happens.
 * onDestroy releases both the request and the current ad.
 */
package com.drabenex.xmediator.mediation.stack.adapter.mediation

import android.app.Activity
import android.content.Context
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.stack.utils.stack
import io.bidmachine.rewarded.RewardedAd
import io.bidmachine.rewarded.RewardedListener
import io.bidmachine.rewarded.RewardedRequest
import io.bidmachine.utils.BMError

class StackRewardedAdapter(
    private val rewardedRequest: RewardedRequest,
    private val applicationContext: Context
) : RewardedAdapter() {

    private var currentAd: RewardedAd? = null

    /**
     * Order matters: currentAd is set before load so isReady and onShowed see the new ad. The
     * listener is attached before load so the loaded or failed callback reaches it. Each call
     * replaces the previously stored ad.
     */
    override fun onLoad() {
        RewardedAd(applicationContext)
            .also { currentAd = it }
            .also { it.setListener(listener) }
            .also { it.load(rewardedRequest) }
    }

    /**
     * False before any onLoad, and also while the SDK reports that the loaded ad cannot be shown.
     */
    override fun isReady(): Boolean = currentAd?.canShow() ?: false

    override fun onShowed(activity: Activity) {
        // Does nothing when onLoad has not run yet; the activity argument is not handed to the
        // SDK.
        currentAd?.show()
    }

    override fun onDestroy() {
        rewardedRequest.destroy()
        currentAd?.destroy()
    }

    private val listener = object : RewardedListener {
        override fun onAdLoaded(rewardedAd: RewardedAd) {
            XMediatorLogger.debug(Category.stack) { loadedMessage }
            // The creative id is null when the loaded ad carries no auction result.
            loadListener?.onLoaded(AdapterLoadInfo(creativeId = rewardedAd.auctionResult?.creativeId))
        }

        override fun onAdLoadFailed(rewardedAd: RewardedAd, bmError: BMError) {
            XMediatorLogger.debug(Category.stack) { failedToLoadMessage(bmError) }
            // The SDK error code and message are passed through as they are, so callers see the
            // network's own values.
            loadListener?.onFailedToLoad(
                AdapterLoadError.RequestFailed(
                    errorCode = bmError.code,
                    errorMessage = bmError.message
                )
            )
        }

        override fun onAdShowFailed(rewardedAd: RewardedAd, bmError: BMError) {
            XMediatorLogger.error(Category.stack) { failedToShowMessage(bmError) }
            showListener?.onFailedToShow(
                AdapterShowError.ShowFailed(
                    errorCode = bmError.code,
                    errorMessage = bmError.message
                )
            )
        }

        // The network impression is also reported as the ad being shown
        override fun onAdImpression(rewardedAd: RewardedAd) {
            XMediatorLogger.debug(Category.stack) { networkImpressionMessage }
            showListener?.onShowed()
            showListener?.onNetworkImpression()
        }

        override fun onAdClicked(rewardedAd: RewardedAd) {
            XMediatorLogger.debug(Category.stack) { clickedMessage }
            showListener?.onClicked()
        }

        override fun onAdExpired(rewardedAd: RewardedAd) {
            XMediatorLogger.warning(Category.stack) { expiredMessage(this@StackRewardedAdapter) }
            // Expiry is reported as a show failure named "expired", with no error code.
            showListener?.onFailedToShow(AdapterShowError.ShowFailed(errorName = "expired"))
        }

        override fun onAdRewarded(rewardedAd: RewardedAd) {
            XMediatorLogger.debug(Category.stack) { earnRewardMessage }
            rewardListener?.onEarnReward()
        }

        override fun onAdClosed(rewardedAd: RewardedAd, finished: Boolean) {
            XMediatorLogger.debug(Category.stack) { dismissedMessage }
            showListener?.onDismissed()
        }
    }

    private val loadedMessage get() = "onLoaded"

    private val networkImpressionMessage get() = "onNetworkImpression"

    private val clickedMessage get() = "onClicked"

    private val earnRewardMessage get() = "onEarnReward"

    private val dismissedMessage get() = "onDismissed"

    /**
     * Reads the auction result of the request rather than of the ad; with no result the text
     * becomes "onAdExpired: null-null".
     */
    private fun expiredMessage(adapter: StackRewardedAdapter) =
        "onAdExpired: ${adapter.rewardedRequest.auctionResult?.creativeFormat}-${adapter.rewardedRequest.auctionResult?.id}"

    private fun failedToLoadMessage(bmError: BMError) =
        "onFailedToLoad: Rewarded ${bmError.code}-${bmError.message}"

    private fun failedToShowMessage(bmError: BMError) =
        "onFailedToShow: Rewarded ${bmError.code}-${bmError.message}"
}
