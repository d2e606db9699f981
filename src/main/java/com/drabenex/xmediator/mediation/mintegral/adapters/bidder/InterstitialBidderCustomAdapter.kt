/*
 * Loads and shows a Mintegral bid-based interstitial through MBBidNewInterstitialHandler and turns
 * the SDK's callbacks into the mediator's load and show listener calls. load must run first: it
 * creates the handler, attaches adListener and requests the ad with the bid token, and until then
 * isReady returns false and show does nothing. adListener reads loadListener and showListener when
 * each event arrives, so listeners set after load still receive events.
 */
package com.drabenex.xmediator.mediation.mintegral.adapters.bidder

import android.app.Activity
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.mintegral.MintegralLoadParams
import com.drabenex.xmediator.mediation.mintegral.domain.FullScreenCustomAdapter
import com.drabenex.xmediator.mediation.mintegral.utils.mintegral
import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler
import com.mbridge.msdk.newinterstitial.out.NewInterstitialWithCodeListener
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo

internal class InterstitialBidderCustomAdapter : FullScreenCustomAdapter {

    /**
     * Null until load, and each load replaces it with a new handler; every other method reaches
     * the SDK only through it.
     */
    private var bidHandler: MBBidNewInterstitialHandler? = null
    /**
     * Read by adListener when a load finishes or fails; while it is null the result is only
     * logged.
     */
    private var loadListener: LoadableListener? = null
    private var showListener: AdapterShowListener? = null

    override fun load(activity: Activity, loadParams: MintegralLoadParams) {
        XMediatorLogger.debug(Category.mintegral) { loadLogMessage(loadParams) }

        // The handler is built from the placement and unit ids, and the listener is attached
        // before loadFromBid so it is in place when the load reports back.
        bidHandler = MBBidNewInterstitialHandler(
            activity,
            loadParams.placementId,
            loadParams.unitId
        ).apply {
            setRewardVideoListener(adListener)
            loadFromBid(loadParams.bidToken)
        }
    }

    /**
     * False before the first load because bidHandler is null; afterwards the handler's isBidReady
     * decides.
     */
    override fun isReady(): Boolean {
        return bidHandler?.isBidReady() ?: false
    }

    override fun show() {
        XMediatorLogger.debug(Category.mintegral) { showLogMessage() }
        // Before load this does nothing; the outcome arrives through adListener's onAdShow or
        // onShowFailWithCode.
        bidHandler?.showFromBid()
    }

    /**
     * Only detaches adListener, so later SDK events reach no listener; bidHandler itself is kept,
     * so isReady still asks it.
     */
    override fun destroy() {
        bidHandler?.setRewardVideoListener(null)
    }

    override fun setLoadListener(loadListener: LoadableListener?) {
        this.loadListener = loadListener
    }

    override fun setShowListener(showListener: AdapterShowListener?) {
        this.showListener = showListener
    }

    /**
     * Property initializers run at construction, so this single object exists before load attaches
     * it and is reattached to each new handler.
     */
    private val adListener = object : NewInterstitialWithCodeListener() {
        // This callback, not onLoadCampaignSuccess, completes the load; the creative id is read
        // from the current handler at this moment and may be null.
        override fun onResourceLoadSuccess(mbridgeIds: MBridgeIds) {
            XMediatorLogger.info(Category.mintegral) { logResourceLoadSuccess(mbridgeIds) }

            loadListener?.onLoaded(
                AdapterLoadInfo(
                    bidHandler?.getCreativeIdWithUnitId(),
                )
            )
        }

        // Ends the load with a failure; mbridgeIds may be null and is only logged.
        override fun onResourceLoadFailWithCode(mbridgeIds: MBridgeIds?, code: Int, message: String?) {
            XMediatorLogger.error(Category.mintegral) { logVideoLoadFailure(code, message, mbridgeIds) }
            // The SDK code becomes the error code and the message is kept as errorMessage.
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(code, errorMessage = message))
        }

        // Only logged; the mediator hears nothing until onResourceLoadSuccess.
        override fun onLoadCampaignSuccess(mbridgeIds: MBridgeIds) {
            XMediatorLogger.debug(Category.mintegral) { logLoadCampaignSuccess(mbridgeIds) }
        }

        override fun onAdShow(mbridgeIds: MBridgeIds) {
            XMediatorLogger.debug(Category.mintegral) { logAdShow(mbridgeIds) }
            showListener?.onShowed()
        }

        // Only the numeric code reaches the show listener; the message stays in the log.
        override fun onShowFailWithCode(mbridgeIds: MBridgeIds?, code: Int, message: String?) {
            XMediatorLogger.error(Category.mintegral) { logShowFailure(code, message, mbridgeIds) }
            showListener?.onFailedToShow(AdapterShowError.ShowFailed(code))
        }

        // Closing maps to onDismissed; rewardInfo is only logged and no reward callback is made.
        override fun onAdClose(mbridgeIds: MBridgeIds?, rewardInfo: RewardInfo?) {
            XMediatorLogger.debug(Category.mintegral) { logAdClose(mbridgeIds, rewardInfo) }
            showListener?.onDismissed()
        }

        override fun onAdClicked(mbridgeIds: MBridgeIds) {
            XMediatorLogger.debug(Category.mintegral) { logAdClicked(mbridgeIds) }
            showListener?.onClicked()
        }

        override fun onEndcardShow(mbridgeIds: MBridgeIds?) {
            XMediatorLogger.debug(Category.mintegral) { logEndcardShow(mbridgeIds) }
        }

        override fun onVideoComplete(mbridgeIds: MBridgeIds?) {
            XMediatorLogger.debug(Category.mintegral) { logVideoComplete(mbridgeIds) }
        }

        override fun onAdCloseWithNIReward(mbridgeIds: MBridgeIds?, rewardInfo: RewardInfo?) {
            XMediatorLogger.debug(Category.mintegral) { logAdCloseWithNIReward(mbridgeIds) }
        }
    }

    private fun loadLogMessage(loadParams: MintegralLoadParams) =
        "InterstitialBidderCustomAdapter#load unitId: ${loadParams.unitId}"

    private fun showLogMessage() =
        "InterstitialBidderCustomAdapter#show (fromBid)"

    /**
     * Queries the handler for creative and request ids while building the text.
     */
    private fun logResourceLoadSuccess(mbridgeIds: MBridgeIds) =
        "onResourceLoadSuccess creativeId ${bidHandler?.getCreativeIdWithUnitId()} requestId: ${bidHandler?.getRequestId()} for $mbridgeIds"

    private fun logVideoLoadFailure(code: Int, message: String?, mbridgeIds: MBridgeIds?) =
        "onVideoLoadFail with code: $code errorMessage: $message for mbridgeIds: $mbridgeIds"

    private fun logLoadCampaignSuccess(mbridgeIds: MBridgeIds) =
        "onLoadCampaignSuccess $mbridgeIds"

    private fun logAdShow(mbridgeIds: MBridgeIds) =
        "onAdShow $mbridgeIds"

    private fun logShowFailure(code: Int, message: String?, mbridgeIds: MBridgeIds?) =
        "onShowFail with code: $code errorMessage: $message for mbridgeIds: $mbridgeIds"

    private fun logAdClose(mbridgeIds: MBridgeIds?, rewardInfo: RewardInfo?) =
        "onAdClose $mbridgeIds | rewardInfo: $rewardInfo"

    private fun logAdClicked(mbridgeIds: MBridgeIds) =
        "onAdClicked $mbridgeIds"

    private fun logEndcardShow(mbridgeIds: MBridgeIds?) =
        "onEndcardShow $mbridgeIds"

    private fun logVideoComplete(mbridgeIds: MBridgeIds?) =
        "onVideoComplete $mbridgeIds"

    private fun logAdCloseWithNIReward(mbridgeIds: MBridgeIds?) =
        "onAdCloseWithNIReward $mbridgeIds"
}
