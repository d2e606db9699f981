/*
 * Connects a Mintegral reward video handler to the mediator's full-screen adapter contract and
 * adds reward reporting. load stores the reward id, creates the handler, attaches
 * rewardVideoListener and starts the request. Video-load success or failure settles the load
 * through loadListener. Show-side events go to showListener. On close, the reward listener is told
 * about a reward only when the close info marks a complete view. show uses the stored reward id
 * only if it is not blank. All three listener fields are read when callbacks fire, so they may be
 * set at any time.
 */
package com.drabenex.xmediator.mediation.mintegral.adapters.mediation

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
import com.mbridge.msdk.out.MBRewardVideoHandler
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo
import com.mbridge.msdk.out.RewardVideoWithCodeListener

internal class RewardedMediationCustomAdapter : FullScreenCustomAdapter {

    private var loadListener: LoadableListener? = null
    private var rewardListener: RewardListener? = null
    private var showListener: AdapterShowListener? = null
    /**
     * Taken from the most recent load. It picks which show overload is used and appears in log
     * messages.
     */
    private var rewardId: String? = null
    private var rewardVideoHandler: MBRewardVideoHandler? = null

    override fun load(activity: Activity, loadParams: MintegralLoadParams) {
        XMediatorLogger.debug(Category.mintegral) { loadLogMessage(loadParams) }
        // Stored before the handler is built, so a later show uses this load's id, even when it is
        // null or blank.
        rewardId = loadParams.rewardId
        rewardVideoHandler = MBRewardVideoHandler(activity, loadParams.placementId, loadParams.unitId).apply {
            setRewardVideoListener(rewardVideoListener)
            load()
        }
    }

    override fun setLoadListener(listener: LoadableListener?) {
        loadListener = listener
    }

    override fun setRewardedListener(listener: RewardListener?) {
        rewardListener = listener
    }

    override fun setShowListener(listener: AdapterShowListener?) {
        showListener = listener
    }

    /**
     * Comparing with == true turns a missing handler into false.
     */
    override fun isReady(): Boolean = rewardVideoHandler?.isReady == true

    override fun show() {
        XMediatorLogger.debug(Category.mintegral) { showLogMessage() }
        // Examples: a rewardId of null, "" or "  " calls show() with no argument, while "coins"
        // calls show("coins"). Without a handler, neither call happens.
        if (rewardId.isNullOrBlank()) rewardVideoHandler?.show() else rewardVideoHandler?.show(
            rewardId
        )
    }

    override fun destroy() {
        XMediatorLogger.debug(Category.mintegral) { destroyLogMessage() }
        // Only the callbacks are removed. The handler and rewardId are kept.
        rewardVideoHandler?.setRewardVideoListener(null)
    }

    /**
     * A property initializer, so it is set during construction, before load can attach it.
     */
    private val rewardVideoListener = object : RewardVideoWithCodeListener() {
        override fun onAdShow(mBridgeIds: MBridgeIds) {
            XMediatorLogger.debug(Category.mintegral) { showLogMessage(mBridgeIds) }
            showListener?.onShowed()
        }

        override fun onEndcardShow(mBridgeIds: MBridgeIds) {
            XMediatorLogger.debug(Category.mintegral) { endcardLogMessage(mBridgeIds) }
        }

        // Logged only. The reward decision waits for onAdClose and its isCompleteView flag.
        override fun onVideoComplete(mBridgeIds: MBridgeIds) {
            XMediatorLogger.debug(Category.mintegral) { videoCompleteLogMessage(mBridgeIds) }
        }

        override fun onVideoAdClicked(mBridgeIds: MBridgeIds) {
            XMediatorLogger.debug(Category.mintegral) { videoAdClickedLogMessage(mBridgeIds) }
            showListener?.onClicked()
        }

        override fun onShowFailWithCode(mBridgeIds: MBridgeIds?, code: Int, error: String?) {
            XMediatorLogger.error(Category.mintegral) { showFailLogMessage(code, error, mBridgeIds) }
            // The SDK code is passed on. The error text goes only to the log.
            showListener?.onFailedToShow(AdapterShowError.ShowFailed(code))
        }

        override fun onVideoLoadSuccess(mBridgeIds: MBridgeIds) {
            XMediatorLogger.info(Category.mintegral) { videoLoadSuccessLogMessage(mBridgeIds) }
            // This is the only callback that reports a successful load.
            loadListener?.onLoaded(AdapterLoadInfo(rewardVideoHandler?.creativeIdWithUnitId))
        }

        override fun onVideoLoadFailWithCode(mBridgeIds: MBridgeIds?, code: Int, error: String?) {
            XMediatorLogger.error(Category.mintegral) { videoLoadFailLogMessage(code, error, mBridgeIds) }
            // The SDK code and message are forwarded. The middle argument of RequestFailed is left
            // null.
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(code, null, error))
        }

        // Logged only. The load is settled later, in onVideoLoadSuccess.
        override fun onLoadSuccess(mBridgeIds: MBridgeIds) {
            XMediatorLogger.debug(Category.mintegral) { loadSuccessLogMessage(mBridgeIds) }
        }

        override fun onAdClose(mBridgeIds: MBridgeIds, rewardInfo: RewardInfo) {
            XMediatorLogger.debug(Category.mintegral) { closeLogMessage(mBridgeIds, rewardInfo) }
            // The reward is reported before dismissal, so the reward listener fires first. A view
            // that is not complete still dismisses, but with no reward.
            if (rewardInfo.isCompleteView) {
                rewardListener?.onEarnReward()
            }
            showListener?.onDismissed()
        }
    }

    /**
     * The messages include rewardId. The load message prints the whole params object through its
     * string form.
     */
    private fun destroyLogMessage() = "RewardedMediationCustomAdapter#destroy: $rewardId"
    private fun loadLogMessage(params: MintegralLoadParams) = "RewardedMediationCustomAdapter#load: $params"
    private fun showLogMessage() = "RewardedMediationCustomAdapter#show: $rewardId"
    private fun closeLogMessage(info: MBridgeIds?, rewardInfo: RewardInfo?) =
        "onAdClose: $info | $rewardInfo"

    private fun showLogMessage(info: MBridgeIds?) = "onAdShow: $info"
    private fun endcardLogMessage(info: MBridgeIds?) = "onEndcardShow: $info"
    private fun videoCompleteLogMessage(info: MBridgeIds?) = "onVideoComplete: $info"
    private fun videoAdClickedLogMessage(info: MBridgeIds?) = "onVideoAdClicked: $info"
    /**
     * Reads the current handler, so the logged ids belong to the handler stored when this runs.
     */
    private fun videoLoadSuccessLogMessage(info: MBridgeIds?) =
        "onVideoLoadSuccess creativeId ${rewardVideoHandler?.creativeIdWithUnitId} requestId: ${rewardVideoHandler?.requestId} for $info"

    private fun videoLoadFailLogMessage(
        code: Int,
        error: String?,
        mBridgeIds: MBridgeIds?
    ) = "onVideoLoadFail with code: $code errorMessage: $error for mbridgeIds: $mBridgeIds"

    private fun loadSuccessLogMessage(info: MBridgeIds?) = "onLoadSuccess: $info"

    private fun showFailLogMessage(
        code: Int,
        error: String?,
        mBridgeIds: MBridgeIds?
    ) = "onShowFail with code: $code errorMessage: $error for mbridgeIds: $mBridgeIds"
}
