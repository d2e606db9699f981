/*
 * Adapts a LevelPlay interstitial ad to the mediator's InterstitialAdapter contract. The mediator
 * drives load, readiness, show and teardown, and SDK callbacks come back as loadListener and
 * showListener events. onLoad creates the ad with an optional bid floor, attaches the inner
 * Listener and starts the load. That same Listener is also registered with LevelPlay's
 * process-wide impression feed. The auction id recorded on load or info change is the shared state
 * that ties those global impressions back to this ad. onDestroy undoes both registrations and
 * drops the ad, after which isReady is false and show calls do nothing.
 */
package com.drabenex.xmediator.mediation.levelplay.interstitial

import android.app.Activity
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.adapters.ShowableFromAdSpace
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.levelplay.LevelPlayLoadParams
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
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener

internal class LevelPlayInterstitialAdapter(
    private val loadParams: LevelPlayLoadParams
) : InterstitialAdapter(), ShowableFromAdSpace {

    /**
     * Null before onLoad and after onDestroy; every use is a safe call, so readiness checks return
     * false and show requests are skipped in those states.
     */
    private var ad: LevelPlayInterstitialAd? = null
    /**
     * Stays null until onAdLoaded or onAdInfoChanged runs; compared with each incoming impression,
     * because the impression feed is not tied to this ad.
     */
    private var auctionId: String? = null
    /**
     * One instance serves both the ad callbacks and the global impression feed, so the exact
     * object added in onLoad is the one removed in onDestroy.
     */
    private val listener: Listener = Listener()

    private fun buildConfig(): LevelPlayInterstitialAd.Config = LevelPlayInterstitialAd.Config
        .Builder()
        .apply {
            // With no price floor in loadParams the builder is left untouched, so the built config
            // sets no bid floor.
            loadParams.priceFloor?.let {
                setBidFloor(it)
            }
        }
        .build()

    private fun showAd(activity: Activity?, adSpace: String?) {
        ad?.showAd(activity, adSpace)
    }

    /**
     * The elvis fallback yields false when no ad exists yet or it was released by onDestroy.
     */
    override fun isReady(): Boolean = ad?.isAdReady() ?: false

    override fun onDestroy() {
        // Removing this same listener instance stops the process-wide impression feed from calling
        // into a destroyed adapter.
        LevelPlay.removeImpressionDataListener(listener)
        // Clearing the ad's listener before dropping the reference keeps late callbacks from this
        // ad away from the mediator's listeners.
        ad?.setListener(null)
        ad = null
    }

    override fun onLoad() {
        // Runs before the ad is created and loaded, so the APS data for this slot is set ahead of
        // the request.
        LevelPlayMediationAPS.setLevelPlayAPSNetworkDataFor(loadParams.apsSlotId)
        ad = LevelPlayInterstitialAd(loadParams.adUnitId, buildConfig()).apply {
            // The listener is attached before loadAd so no load callback can arrive without a
            // receiver.
            setListener(listener)
            loadAd()
        }

        // Impression data is registered globally, not on the ad, which is why onImpressionSuccess
        // filters by format and auction id.
        LevelPlay.addImpressionDataListener(listener)
    }

    override fun onShowed(activity: Activity) {
        // With no ad space, null is passed through to the LevelPlay show call.
        showAd(activity, null)
    }

    override fun onShowed(activity: Activity, adSpace: String) {
        showAd(activity, adSpace)
    }

    private inner class Listener : LevelPlayInterstitialAdListener,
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
            // Keeps the stored auction id current, so later impressions are matched against the
            // latest auction for this ad.
            auctionId = adInfo.auctionId
            XMediatorLogger.info(Category.levelPlay) { infoChangedMessage(adInfo) }
        }

        override fun onAdLoadFailed(error: LevelPlayAdError) {
            XMediatorLogger.info(Category.levelPlay) { loadFailedMessage(error) }
            // The LevelPlay error code and message are copied unchanged into a RequestFailed
            // error.
            loadListener?.onFailedToLoad(
                AdapterLoadError.RequestFailed(
                    errorCode = error.errorCode,
                    errorMessage = error.errorMessage
                )
            )
        }

        override fun onAdLoaded(adInfo: LevelPlayAdInfo) {
            // Stored before notifying the load listener, so an impression arriving after the load
            // can already match.
            auctionId = adInfo.auctionId
            XMediatorLogger.info(Category.levelPlay) { loadedMessage(adInfo) }
            loadListener?.onLoaded(
                AdapterLoadInfo(
                    networkName = adInfo.adNetwork,
                    networkPricePoint = adInfo.getEcpm().toExtrasMap()
                )
            )
        }

        override fun onImpressionSuccess(impressionData: LevelPlayImpressionData) {
            // Both checks must pass. An impression with another format, or an interstitial from a
            // different auction in the same process, is ignored.
            val hasSameAuctionId = impressionData.auctionId == auctionId
            val isInterstitial = impressionData.adFormat == "interstitial"

            if (isInterstitial && hasSameAuctionId) {
                XMediatorLogger.info(Category.levelPlay) { impressionMessage(impressionData) }
                showListener?.onNetworkImpression(
                    impressionData.toAdapterImpressionInfo()
                )
            }
        }

        /**
         * Message builders are called inside the logging lambdas; the "~Interstitial" prefix marks
         * these log lines.
         */
        private fun clickedMessage(info: LevelPlayAdInfo) = "~Interstitial onAdClicked: $info"

        private fun closedMessage(info: LevelPlayAdInfo) = "~Interstitial onAdClosed: $info"

        private fun displayFailedMessage(error: LevelPlayAdError, info: LevelPlayAdInfo) =
            "~Interstitial onAdDisplayFailed: $error - $info"

        private fun displayedMessage(info: LevelPlayAdInfo) = "~Interstitial onAdDisplayed: $info"

        private fun infoChangedMessage(info: LevelPlayAdInfo) =
            "~Interstitial onAdInfoChanged: $info"

        private fun loadFailedMessage(error: LevelPlayAdError) =
            "~Interstitial onAdLoadFailed: $error"

        private fun loadedMessage(info: LevelPlayAdInfo) = "~Interstitial onAdLoaded: $info"

        private fun impressionMessage(data: LevelPlayImpressionData) =
            "~Interstitial onAdImpression: $data"
    }
}
