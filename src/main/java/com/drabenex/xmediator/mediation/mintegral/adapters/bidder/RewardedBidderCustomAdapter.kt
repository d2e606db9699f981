/*
 * Loads and shows a Mintegral bid-based rewarded video through MBBidRewardVideoHandler,
 * translating SDK callbacks into the mediator's load, show and reward listeners. load stores the
 * reward id, builds the handler, attaches videoListener and requests the ad with the bid token;
 * show then plays it with or without that reward id. A reward is granted only from onAdClose,
 * before the dismissal is reported.
 */
package com.drabenex.xmediator.mediation.mintegral.adapters.bidder

import android.app.Activity
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.rewarded.RewardListener
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.mintegral.MintegralLoadParams
import com.drabenex.xmediator.mediation.mintegral.domain.FullScreenCustomAdapter
import com.drabenex.xmediator.mediation.mintegral.utils.mintegral
import com.mbridge.msdk.out.MBBidRewardVideoHandler
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo
import com.mbridge.msdk.out.RewardVideoWithCodeListener

internal class RewardedBidderCustomAdapter : FullScreenCustomAdapter {

    /**
     * Copied from loadParams on each load and used only by show; null or blank means show without
     * a reward id.
     */
    private var rewardId: String? = null

    private var bidHandler: MBBidRewardVideoHandler? = null
    private var loadListener: LoadableListener? = null
    private var showListener: AdapterShowListener? = null
    /**
     * Called from onAdClose only when the view was complete; while it is null no reward is
     * reported.
     */
    private var rewardListener: RewardListener? = null

    override fun load(activity: Activity, loadParams: MintegralLoadParams) {
        XMediatorLogger.debug(Category.mintegral) { loadLogMessage(loadParams) }
        rewardId = loadParams.rewardId

        bidHandler = MBBidRewardVideoHandler(
            activity,
            loadParams.placementId,
            loadParams.unitId
        ).apply {
            // The listener goes on before loadFromBid so it is in place when the load reports
            // back.
            setRewardVideoListener(videoListener)
            loadFromBid(loadParams.bidToken)
        }
    }

    override fun isReady(): Boolean {
        return bidHandler?.isBidReady() ?: false
    }

    override fun show() {
        XMediatorLogger.debug(Category.mintegral) { showLogMessage() }

        // Example: rewardId "  " calls showFromBid() with no argument, while rewardId "r1" calls
        // showFromBid("r1"); before load bidHandler is null and neither call happens.
        if (rewardId.isNullOrBlank()) {
            bidHandler?.showFromBid()
        } else {
            bidHandler?.showFromBid(rewardId)
        }
    }

    /**
     * Detaches videoListener only; bidHandler stays, so isReady still delegates to it.
     */
    override fun destroy() {
        XMediatorLogger.debug(Category.mintegral) { destroyLogMessage() }
        bidHandler?.setRewardVideoListener(null)
    }

    override fun setLoadListener(loadListener: LoadableListener?) {
        this.loadListener = loadListener
    }

    override fun setRewardedListener(rewardedListener: RewardListener?) {
        rewardListener = rewardedListener
    }

    override fun setShowListener(showListener: AdapterShowListener?) {
        this.showListener = showListener
    }

    /**
     * Built at construction as one instance per adapter, so it exists before load attaches it to
     * each new handler.
     */
    private val videoListener = object : RewardVideoWithCodeListener() {

        // This callback completes the load, while onLoadSuccess below only logs; the creative id
        // is read from the handler at this moment and may be null.
        override fun onVideoLoadSuccess(mbridgeIds: MBridgeIds) {
            XMediatorLogger.info(Category.mintegral) { logVideoLoadSuccess(mbridgeIds) }

            loadListener?.onLoaded(
                AdapterLoadInfo(
                    bidHandler?.getCreativeIdWithUnitId()
                )
            )
        }

        override fun onLoadSuccess(mbridgeIds: MBridgeIds) {
            XMediatorLogger.debug(Category.mintegral) { logLoadSuccess(mbridgeIds) }
        }

        // Ends the load with a failure; a null mbridgeIds is only logged.
        override fun onVideoLoadFailWithCode(mbridgeIds: MBridgeIds?, code: Int, message: String?) {
            XMediatorLogger.error(Category.mintegral) { logVideoLoadFailure(code, message, mbridgeIds) }
            // The SDK code becomes the error code and the message is kept as errorMessage.
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(code, errorMessage = message))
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

        override fun onVideoAdClicked(mbridgeIds: MBridgeIds?) {
            XMediatorLogger.debug(Category.mintegral) { logVideoAdClicked(mbridgeIds) }
            showListener?.onClicked()
        }

        // Logged only; the reward decision comes from rewardInfo in onAdClose.
        override fun onVideoComplete(mbridgeIds: MBridgeIds?) {
            XMediatorLogger.debug(Category.mintegral) { logVideoComplete(mbridgeIds) }
        }

        override fun onEndcardShow(mbridgeIds: MBridgeIds?) {
            XMediatorLogger.debug(Category.mintegral) { logEndcardShow(mbridgeIds) }
        }

        override fun onAdClose(mbridgeIds: MBridgeIds, rewardInfo: RewardInfo) {
            XMediatorLogger.debug(Category.mintegral) { logAdClose(mbridgeIds, rewardInfo) }

            // A fully watched ad fires onEarnReward and then onDismissed, while a skipped one
            // fires only onDismissed.
            if (rewardInfo.isCompleteView) {
                rewardListener?.onEarnReward()
            }
            // Runs after the reward check, so for a completed view onEarnReward is delivered
            // before onDismissed.
            showListener?.onDismissed()
        }
    }

    /**
     * Interpolates the whole loadParams, so its string form appears in the debug log.
     */
    private fun loadLogMessage(loadParams: MintegralLoadParams) =
        "RewardedBidderCustomAdapter#load: $loadParams"

    private fun showLogMessage() =
        "RewardedBidderCustomAdapter#show"

    private fun destroyLogMessage() =
        "RewardedBidderCustomAdapter#destroy"

    private fun logVideoLoadSuccess(mbridgeIds: MBridgeIds) =
        "onVideoLoadSuccess creativeId ${bidHandler?.getCreativeIdWithUnitId()} requestId: ${bidHandler?.getRequestId()} for $mbridgeIds"

    private fun logVideoLoadFailure(code: Int, message: String?, mbridgeIds: MBridgeIds?) =
        "onVideoLoadFail with code: $code errorMessage: $message for mbridgeIds: $mbridgeIds"

    private fun logAdShow(mbridgeIds: MBridgeIds) =
        "onAdShow mbridgeIds: $mbridgeIds"

    private fun logShowFailure(code: Int, message: String?, mbridgeIds: MBridgeIds?) =
        "onShowFail with code: $code errorMessage: $message for mbridgeIds: $mbridgeIds"

    private fun logVideoAdClicked(mbridgeIds: MBridgeIds?) =
        "onVideoAdClicked mbridgeIds: $mbridgeIds"

    private fun logVideoComplete(mbridgeIds: MBridgeIds?) =
        "onVideoComplete mbridgeIds: $mbridgeIds"

    private fun logEndcardShow(mbridgeIds: MBridgeIds?) =
        "onEndcardShow mbridgeIds: $mbridgeIds"

    private fun logAdClose(mbridgeIds: MBridgeIds, rewardInfo: RewardInfo) =
        "onAdClose mbridgeIds: $mbridgeIds rewardInfo: $rewardInfo"

    private fun logLoadSuccess(mbridgeIds: MBridgeIds) =
        "onLoadSuccess mbridgeIds: $mbridgeIds"
}
