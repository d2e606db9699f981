/*
 * Adapts an InMobi interstitial to the mediation layer's rewarded-ad contract. onLoad creates and
 * loads an InMobiInterstitial for the configured placement, and onShowed displays it once the SDK
 * reports it ready. A single listener object receives every SDK callback and forwards load, show,
 * impression, click, dismiss and reward events to whichever load, show or reward listener is set
 * at that moment. onDestroy drops the interstitial, so isReady then answers false until the next
 * load.
 */
package com.drabenex.xmediator.mediation.inmobi

import android.app.Activity
import android.content.Context
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.inmobi.utils.inMobi
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiInterstitial
import com.inmobi.ads.listeners.InterstitialAdEventListener

class InMobiFullscreenAdapter(
    private val applicationContext: Context,
    internal val inMobiLoadParams: InMobiLoadParams
) : RewardedAdapter() {

    /**
     * Null before the first onLoad and after onDestroy. Both isReady and onShowed read it with
     * safe calls, so in those states isReady reports false and show does nothing.
     */
    private var interstitial: InMobiInterstitial? = null

    override fun isReady(): Boolean = interstitial?.isReady ?: false

    override fun onDestroy() {
        interstitial = null
        XMediatorLogger.debug(Category.inMobi) { "onDestroy" }
    }

    override fun onLoad() {
        XMediatorLogger.debug(Category.inMobi) { "onLoad" }
        // Each load builds a new interstitial bound to the shared listener and replaces any
        // earlier one. adEventListener is initialized while the adapter is constructed, so it is
        // already set when onLoad runs.
        interstitial = InMobiInterstitial(applicationContext, inMobiLoadParams.placementId, adEventListener)
        interstitial?.load()
    }

    override fun onShowed(activity: Activity) {
        XMediatorLogger.debug(Category.inMobi) { "onShowed" }
        // Show is requested only when the SDK reports the ad ready. Otherwise the call returns
        // without showing anything and without any show-listener callback.
        if (interstitial?.isReady == true) {
            interstitial?.show()
        }
    }

    /**
     * Every forwarding call uses a safe call, so an event that arrives while the matching listener
     * is null is logged and then dropped.
     */
    private val adEventListener =
        object : InterstitialAdEventListener() {
            override fun onAdLoadFailed(
                inMobiInterstitial: InMobiInterstitial,
                status: InMobiAdRequestStatus
            ) {
                XMediatorLogger.warning(Category.inMobi) { "onFailedToLoad placementId:${inMobiLoadParams.placementId}: with code ${status.statusCode} -> ${status.message}" }
                // The error name is the string form of the SDK status code, and the SDK message
                // passes through unchanged as the error message.
                loadListener?.onFailedToLoad(
                    AdapterLoadError.RequestFailed(
                        errorName = status.statusCode.toString(),
                        errorMessage = status.message
                    )
                )
            }

            override fun onAdLoadSucceeded(
                inMobiInterstitial: InMobiInterstitial,
                adMetaInfo: AdMetaInfo
            ) {
                XMediatorLogger.debug(Category.inMobi) { "onAdLoaded placementId:${inMobiLoadParams.placementId}" }
                // Load success is reported only from this callback. onAdFetchSuccessful and
                // onAdFetchFailed below only log.
                loadListener?.onLoaded()
            }

            override fun onAdDisplayed(inMobiInterstitial: InMobiInterstitial, adMetaInfo: AdMetaInfo) {
                XMediatorLogger.debug(Category.inMobi) { "onAdShown placementId:${inMobiLoadParams.placementId}" }
                showListener?.onShowed()
            }

            override fun onAdDisplayFailed(inMobiInterstitial: InMobiInterstitial) {
                XMediatorLogger.warning(Category.inMobi) { "onFailedToShow placementId:${inMobiLoadParams.placementId}" }
                // The SDK gives no status here, so the show error carries no network detail.
                showListener?.onFailedToShow(AdapterShowError.ShowFailed())
            }

            override fun onAdImpression(inMobiInterstitial: InMobiInterstitial) {
                XMediatorLogger.debug(Category.inMobi) { "onImpressionRecorded placementId:${inMobiLoadParams.placementId}" }
                showListener?.onNetworkImpression()
            }

            override fun onAdDismissed(inMobiInterstitial: InMobiInterstitial) {
                XMediatorLogger.debug(Category.inMobi) { "onAdDismiss placementId:${inMobiLoadParams.placementId}" }
                showListener?.onDismissed()
            }

            override fun onAdClicked(inMobiInterstitial: InMobiInterstitial, map: MutableMap<Any, Any>?) {
                XMediatorLogger.debug(Category.inMobi) { "onAdClicked placementId:${inMobiLoadParams.placementId}" }
                showListener?.onClicked()
            }

            // This callback and the payload callbacks below only log. None of them reaches a
            // mediation listener.
            override fun onAdWillDisplay(inMobiInterstitial: InMobiInterstitial) {
                XMediatorLogger.debug(Category.inMobi) { "onAdWillDisplay placementId:${inMobiLoadParams.placementId}" }
            }

            override fun onUserLeftApplication(inMobiInterstitial: InMobiInterstitial) {
                XMediatorLogger.debug(Category.inMobi) { "onUserLeftApplication placementId:${inMobiLoadParams.placementId}" }
            }

            override fun onRequestPayloadCreated(payload: ByteArray?) {
                XMediatorLogger.debug(Category.inMobi) { "onRequestPayloadCreated placementId:${inMobiLoadParams.placementId}" }
            }

            override fun onRequestPayloadCreationFailed(status: InMobiAdRequestStatus) {
                XMediatorLogger.debug(Category.inMobi) { "onRequestPayloadCreationFailed placementId:${inMobiLoadParams.placementId}" }
            }

            override fun onRewardsUnlocked(inMobiInterstitial: InMobiInterstitial, rewards: MutableMap<Any, Any>?) {
                XMediatorLogger.debug(Category.inMobi) { "onRewardEarned placementId:${inMobiLoadParams.placementId}" }
                // Only the fact that a reward was earned is forwarded. The rewards map from the
                // SDK is ignored.
                rewardListener?.onEarnReward()
            }

            // A fetch failure is logged only. The mediation layer learns of a failed load through
            // onAdLoadFailed alone.
            override fun onAdFetchFailed(inMobiInterstitial: InMobiInterstitial, status: InMobiAdRequestStatus) {
                XMediatorLogger.debug(Category.inMobi) { "onAdFetchFailed placementId:${inMobiLoadParams.placementId}" }
            }

            override fun onAdFetchSuccessful(inMobiInterstitial: InMobiInterstitial, adMetaInfo: AdMetaInfo) {
                XMediatorLogger.debug(Category.inMobi) { "onAdFetchSuccessful placementId:${inMobiLoadParams.placementId}" }
            }
        }
}
