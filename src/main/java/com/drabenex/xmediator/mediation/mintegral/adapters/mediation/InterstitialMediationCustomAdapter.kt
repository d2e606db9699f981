/*
 * Connects a Mintegral interstitial handler to the mediator's full-screen adapter contract. load
 * creates the handler and attaches the shared interstitialListener. The handler then calls that
 * listener back. Resource-load success or failure settles the load through loadListener. Show,
 * click, close and show-failure events go to showListener. Both listener fields are read when each
 * callback fires, so listeners set or replaced after load still receive later events. Before the
 * first load the handler is null, so isReady returns false and show does nothing. destroy only
 * detaches the callbacks.
 */
package com.drabenex.xmediator.mediation.mintegral.adapters.mediation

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
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler
import com.mbridge.msdk.newinterstitial.out.NewInterstitialWithCodeListener
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo

internal class InterstitialMediationCustomAdapter : FullScreenCustomAdapter {

    private var loadListener: LoadableListener? = null
    private var showListener: AdapterShowListener? = null
    /**
     * Set by load and replaced by each later load. It stays null until the first load.
     */
    private var interstitialHandler: MBNewInterstitialHandler? = null

    override fun load(activity: Activity, loadParams: MintegralLoadParams) {
        XMediatorLogger.debug(Category.mintegral) { loadLogMessage(loadParams) }
        // The listener is attached before load() is called, so load callbacks from this request
        // reach interstitialListener.
        interstitialHandler = MBNewInterstitialHandler(activity, loadParams.placementId, loadParams.unitId).apply {
            setInterstitialVideoListener(interstitialListener)
            load()
        }
    }

    override fun setLoadListener(listener: LoadableListener?) {
        loadListener = listener
    }

    override fun setShowListener(listener: AdapterShowListener?) {
        showListener = listener
    }

    /**
     * Returns false through the elvis when no handler exists yet, as before any load.
     */
    override fun isReady(): Boolean = interstitialHandler?.isReady ?: false

    override fun show() {
        XMediatorLogger.debug(Category.mintegral) { showLogMessage() }
        // Does nothing if load was never called. Show outcomes arrive later through
        // interstitialListener.
        interstitialHandler?.show()
    }

    override fun destroy() {
        XMediatorLogger.debug(Category.mintegral) { destroyLogMessage() }
        // Only the callbacks are removed. The handler reference is kept, so isReady and show still
        // reach it after destroy.
        interstitialHandler?.setInterstitialVideoListener(null)
    }

    /**
     * Declared below the methods, but as a property initializer it runs during construction, so it
     * is set before load can use it.
     */
    private val interstitialListener = object : NewInterstitialWithCodeListener() {
        override fun onAdShow(mBridgeIds: MBridgeIds) {
            XMediatorLogger.debug(Category.mintegral) { showLogMessage(mBridgeIds) }
            showListener?.onShowed()
        }

        override fun onAdClose(
            mBridgeIds: MBridgeIds,
            rewardInfo: RewardInfo
        ) {
            XMediatorLogger.debug(Category.mintegral) { closeLogMessage(mBridgeIds, rewardInfo) }
            showListener?.onDismissed()
        }

        // Only logged. Interstitials report no reward, and dismissal is signalled from onAdClose.
        override fun onAdCloseWithNIReward(
            mBridgeIds: MBridgeIds?,
            rewardInfo: RewardInfo
        ) {
            XMediatorLogger.debug(Category.mintegral) { closeWithRewardLogMessage(mBridgeIds, rewardInfo) }
        }

        override fun onShowFailWithCode(
            mBridgeIds: MBridgeIds?,
            code: Int,
            errorMessage: String?
        ) {
            XMediatorLogger.error(Category.mintegral) { showFailLogMessage(code, errorMessage, mBridgeIds) }
            // The SDK's numeric code is passed on. The error message goes only to the log.
            showListener?.onFailedToShow(AdapterShowError.ShowFailed(code))
        }

        override fun onAdClicked(mBridgeIds: MBridgeIds) {
            XMediatorLogger.debug(Category.mintegral) { clickLogMessage(mBridgeIds) }
            showListener?.onClicked()
        }

        override fun onVideoComplete(mBridgeIds: MBridgeIds) {
            XMediatorLogger.debug(Category.mintegral) { videoCompleteLogMessage(mBridgeIds) }
        }

        // Logged only. The show listener has no matching event.
        override fun onEndcardShow(mBridgeIds: MBridgeIds) {
            XMediatorLogger.debug(Category.mintegral) { endcardLogMessage(mBridgeIds) }
        }

        // Campaign success does not settle the load. The adapter waits for onResourceLoadSuccess,
        // which fires once resources are ready.
        override fun onLoadCampaignSuccess(mBridgeIds: MBridgeIds) {
            XMediatorLogger.debug(Category.mintegral) { campaignLoadLogMessage(mBridgeIds) }
        }

        override fun onResourceLoadSuccess(mBridgeIds: MBridgeIds) {
            XMediatorLogger.info(Category.mintegral) { resourceLoadSuccessLogMessage(mBridgeIds) }
            // The creative id is read from whichever handler is current when the callback fires.
            // It is null if there is no handler.
            loadListener?.onLoaded(AdapterLoadInfo(interstitialHandler?.creativeIdWithUnitId))
        }

        override fun onResourceLoadFailWithCode(
            mBridgeIds: MBridgeIds?,
            code: Int,
            errorMessage: String?
        ) {
            XMediatorLogger.error(Category.mintegral) { videoLoadFailLogMessage(code, errorMessage, mBridgeIds) }
            // The SDK code and message are forwarded. The middle argument of RequestFailed is left
            // null.
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(code, null, errorMessage))
        }
    }

    /**
     * Each message builder is called only inside a logger lambda.
     */
    private fun destroyLogMessage() = "InterstitialMediationCustomAdapter#destroy"
    private fun loadLogMessage(params: MintegralLoadParams) =
        "InterstitialMediationCustomAdapter#load unitId: ${params.unitId}"

    private fun showLogMessage() = "InterstitialMediationCustomAdapter#show"

    private fun campaignLoadLogMessage(mBridgeIds: MBridgeIds) =
        "onLoadCampaignSuccess mBridgeIds: $mBridgeIds"

    private fun clickLogMessage(mBridgeIds: MBridgeIds) =
        "onAdClicked mBridgeIds: $mBridgeIds"

    private fun closeLogMessage(
        mBridgeIds: MBridgeIds,
        rewardInfo: RewardInfo
    ) = "onAdClose mBridgeIds: $mBridgeIds | rewardInfo: $rewardInfo"

    /**
     * Reads the current handler again, so the logged creative and request ids belong to whichever
     * handler is stored now.
     */
    private fun resourceLoadSuccessLogMessage(mBridgeIds: MBridgeIds) =
        "onResourceLoadSuccess creativeId ${interstitialHandler?.creativeIdWithUnitId} requestId: ${interstitialHandler?.requestId} for $mBridgeIds"

    private fun closeWithRewardLogMessage(
        mBridgeIds: MBridgeIds?,
        rewardInfo: RewardInfo
    ) = "onAdCloseWithNIReward mBridgeIds: $mBridgeIds | rewardInfo: $rewardInfo"

    private fun endcardLogMessage(mBridgeIds: MBridgeIds) =
        "onEndcardShow mBridgeIds: $mBridgeIds"

    private fun showLogMessage(mBridgeIds: MBridgeIds) =
        "onAdShow mBridgeIds: $mBridgeIds"

    private fun showFailLogMessage(
        code: Int,
        errorMessage: String?,
        mBridgeIds: MBridgeIds?
    ) = "onShowFail with code: $code errorMessage: $errorMessage for mbridgeIds: $mBridgeIds"

    private fun videoCompleteLogMessage(mBridgeIds: MBridgeIds) =
        "onVideoComplete mBridgeIds: $mBridgeIds"

    private fun videoLoadFailLogMessage(
        code: Int,
        errorMessage: String?,
        mBridgeIds: MBridgeIds?
    ) = "onVideoLoadFail with code: $code errorMessage: $errorMessage for mbridgeIds: $mBridgeIds"
}
