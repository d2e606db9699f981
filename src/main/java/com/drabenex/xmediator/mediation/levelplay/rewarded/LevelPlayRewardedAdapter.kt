/*
 * Adapts a LevelPlay rewarded ad to the mediator's RewardedAdapter contract. The mediator drives
 * load, readiness, show and teardown, and SDK callbacks come back as loadListener, showListener
 * and rewardListener events. onLoad logs the request, sets the APS slot data, creates the ad with
 * an optional bid floor, attaches the inner Listener and starts the load. It then registers the
 * same Listener for LevelPlay's process-wide impression data. The auction id stored on load or
 * info change filters that shared feed down to this ad. onDestroy removes both registrations and
 * drops the ad, after which isReady is false and show calls do nothing.
 */
package com.drabenex.xmediator.mediation.levelplay.rewarded

import android.app.Activity
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.mediation.adapters.ShowableFromAdSpace
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.levelplay.LevelPlayLoadParams
import com.drabenex.xmediator.mediation.levelplay.debugCategory
import com.drabenex.xmediator.mediation.levelplay.getEcpm
import com.drabenex.xmediator.mediation.levelplay.levelPlay
import com.drabenex.xmediator.mediation.levelplay.toAdapterImpressionInfo
import com.drabenex.xmediator.mediation.levelplay.toExtrasMap
import com.drabenex.xmediator.mediation.levelplay.aps.LevelPlayMediationAPS
import com.unity3d.mediation.LevelPlay
import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.impression.LevelPlayImpressionData
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener
import com.unity3d.mediation.rewarded.LevelPlayReward
import com.unity3d.mediation.rewarded.LevelPlayRewardedAd
import com.unity3d.mediation.rewarded.LevelPlayRewardedAdListener

internal class LevelPlayRewardedAdapter(
    private val loadParams: LevelPlayLoadParams
) : RewardedAdapter(), ShowableFromAdSpace {

    /**
     * Null until onAdLoaded or onAdInfoChanged runs; each impression from the global feed is
     * checked against it.
     */
    private var auctionId: String? = null
    /**
     * Shared by the ad callbacks and the global impression registry; add and remove must use this
     * same object.
     */
    private val listener: Listener = Listener()
    /**
     * Null before onLoad and after onDestroy; all uses are safe calls, so show is skipped and
     * isReady returns false in those states.
     */
    private var ad: LevelPlayRewardedAd? = null

    private fun buildConfig(): LevelPlayRewardedAd.Config = LevelPlayRewardedAd.Config
        .Builder()
        .apply {
            // A null price floor leaves the builder unchanged, so no bid floor is set in the
            // config.
            loadParams.priceFloor?.let {
                setBidFloor(it)
            }
        }
        .build()

    private fun showAd(activity: Activity?, adSpace: String?) {
        ad?.showAd(activity, adSpace)
    }

    /**
     * Falls back to false when there is no ad to ask.
     */
    override fun isReady(): Boolean = ad?.isAdReady() ?: false

    override fun onDestroy() {
        // Unregistering this listener stops impression data for any LevelPlay ad from reaching a
        // destroyed adapter.
        LevelPlay.removeImpressionDataListener(listener)
        // Detaching the ad's listener before nulling the reference keeps late SDK callbacks from
        // reaching the mediator.
        ad?.setListener(null)
        ad = null
    }

    override fun onLoad() {
        // The instance hash code in the message tells apart several rewarded adapters loading at
        // once.
        XMediatorLogger.info(debugCategory) { "#Rewarded ${this.hashCode()} called onLoad with params: $loadParams" }
        // Set before the ad is constructed and loaded, so the APS data for this slot is in place
        // for the request.
        LevelPlayMediationAPS.setLevelPlayAPSNetworkDataFor(loadParams.apsSlotId)
        ad = LevelPlayRewardedAd(loadParams.adUnitId, buildConfig()).apply {
            // Attached before loadAd so the load result always has a receiver.
            setListener(listener)
            loadAd()
        }

        // Registered globally, hence the format and auction id filter in onImpressionSuccess.
        LevelPlay.addImpressionDataListener(listener)
    }

    override fun onShowed(activity: Activity) {
        // No ad space is given, so null goes to the LevelPlay show call.
        showAd(activity, null)
    }

    override fun onShowed(activity: Activity, adSpace: String) {
        showAd(activity, adSpace)
    }

    private inner class Listener : LevelPlayRewardedAdListener,
        LevelPlayImpressionDataListener {

        override fun onAdClicked(adInfo: LevelPlayAdInfo) {
            XMediatorLogger.debug(Category.levelPlay) { clickedMessage(adInfo) }
            showListener?.onClicked()
        }

        override fun onAdClosed(adInfo: LevelPlayAdInfo) {
            XMediatorLogger.debug(Category.levelPlay) { closedMessage(adInfo) }
            showListener?.onDismissed()
        }

        override fun onAdDisplayFailed(error: LevelPlayAdError, adInfo: LevelPlayAdInfo) {
            XMediatorLogger.warning(Category.levelPlay) { displayFailedMessage(error, adInfo) }
            showListener?.onFailedToShow(
                AdapterShowError.ShowFailed(
                    errorCode = error.errorCode,
                    errorMessage = error.errorMessage
                )
            )
        }

        override fun onAdDisplayed(adInfo: LevelPlayAdInfo) {
            XMediatorLogger.debug(Category.levelPlay) { displayedMessage(adInfo) }
            showListener?.onShowed()
        }

        override fun onAdInfoChanged(adInfo: LevelPlayAdInfo) {
            // Replaces the stored auction id so impressions match the ad's latest auction.
            auctionId = adInfo.auctionId
            XMediatorLogger.info(Category.levelPlay) { infoChangedMessage(adInfo) }
        }

        override fun onAdLoadFailed(error: LevelPlayAdError) {
            XMediatorLogger.info(Category.levelPlay) { loadFailedMessage(error) }
            // The SDK error code and message are passed through unchanged as a RequestFailed
            // error.
            loadListener?.onFailedToLoad(
                AdapterLoadError.RequestFailed(
                    errorCode = error.errorCode,
                    errorMessage = error.errorMessage
                )
            )
        }

        override fun onAdLoaded(adInfo: LevelPlayAdInfo) {
            // Stored before the load listener is told, so a later impression for this auction
            // matches.
            auctionId = adInfo.auctionId
            XMediatorLogger.info(Category.levelPlay) { loadedMessage(adInfo) }
            loadListener?.onLoaded(
                AdapterLoadInfo(
                    networkName = adInfo.adNetwork,
                    networkPricePoint = adInfo.getEcpm().toExtrasMap()
                )
            )
        }

        override fun onAdRewarded(reward: LevelPlayReward, adInfo: LevelPlayAdInfo) {
            XMediatorLogger.info(Category.levelPlay) { rewardedMessage(reward, adInfo) }
            // Reward amount and name are only logged; the reward listener receives no details.
            rewardListener?.onEarnReward()
        }

        override fun onImpressionSuccess(impressionData: LevelPlayImpressionData) {
            val hasSameAuctionId = impressionData.auctionId == auctionId
            // Only impressions whose format string equals the rewarded value and whose auction id
            // matches are forwarded. An interstitial impression, or a rewarded one from another
            // auction, is ignored.
            val isRewarded = impressionData.adFormat == "rewarded_video"

            if (isRewarded && hasSameAuctionId) {
                XMediatorLogger.info(Category.levelPlay) { impressionMessage(impressionData) }
                showListener?.onNetworkImpression(
                    impressionData.toAdapterImpressionInfo()
                )
            }
        }

        /**
         * Message builders used inside the logging lambdas; the "#Rewarded" prefix marks these
         * lines.
         */
        private fun clickedMessage(info: LevelPlayAdInfo) = "#Rewarded onAdClicked: $info"

        private fun closedMessage(info: LevelPlayAdInfo) = "#Rewarded onAdClosed: $info"

        private fun displayFailedMessage(error: LevelPlayAdError, info: LevelPlayAdInfo) =
            "#Rewarded onAdDisplayFailed: $error - $info"

        private fun displayedMessage(info: LevelPlayAdInfo) = "#Rewarded onAdDisplayed: $info"

        private fun infoChangedMessage(info: LevelPlayAdInfo) = "#Rewarded onAdInfoChanged: $info"

        private fun loadFailedMessage(error: LevelPlayAdError) = "#Rewarded onAdLoadFailed: $error"

        private fun loadedMessage(info: LevelPlayAdInfo) = "#Rewarded onAdLoaded: $info"

        private fun rewardedMessage(reward: LevelPlayReward, info: LevelPlayAdInfo) =
            "#Rewarded onAdRewarded: $reward - $info"

        private fun impressionMessage(data: LevelPlayImpressionData) =
            "#Rewarded onAdImpression: $data"
    }
}
