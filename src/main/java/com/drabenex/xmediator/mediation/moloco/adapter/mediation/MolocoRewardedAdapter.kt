/*
 * Runs a bid-only Moloco rewarded ad in three steps. onLoad asks Moloco to create the ad, the
 * adapter itself receives the result as the creation callback, and on success it loads the ad with
 * the stored bid response. Load results reach loadListener through a listener made for each load.
 * onShowed builds a show listener that forwards show, click, reward and dismiss events. The
 * created ad is kept in one field that isReady, onShowed and onDestroy all read, so every call
 * after creation acts on the same ad.
 */
package com.drabenex.xmediator.mediation.moloco.adapter.mediation

import android.app.Activity
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.moloco.entities.MolocoAdapter
import com.drabenex.xmediator.mediation.moloco.entities.MolocoLoadParams
import com.drabenex.xmediator.mediation.moloco.utils.buildAdErrorMessage
import com.drabenex.xmediator.mediation.moloco.utils.moloco
import com.moloco.sdk.publisher.AdLoad
import com.moloco.sdk.publisher.Moloco
import com.moloco.sdk.publisher.MolocoAd
import com.moloco.sdk.publisher.MolocoAdError
import com.moloco.sdk.publisher.RewardedInterstitialAd
import com.moloco.sdk.publisher.RewardedInterstitialAdShowListener
import java.lang.ref.WeakReference

/**
 * Implementing the function type lets the adapter pass itself to Moloco as the creation callback.
 */
internal class MolocoRewardedAdapter(
    private val loadParams: MolocoLoadParams,
    private val activityWeakReference: WeakReference<Activity>
) : RewardedAdapter(), (RewardedInterstitialAd?, MolocoAdError.AdCreateError?) -> Unit {

    /**
     * Set only when creation succeeds.
     */
    private var rewardedAd: RewardedInterstitialAd? = null

    /**
     * False until the created ad reports a finished load, and false while no ad has been created.
     */
    override fun isReady(): Boolean = rewardedAd?.isLoaded() ?: false

    override fun onLoad() {
        XMediatorLogger.debug(Category.moloco) { "Adapter load() called" }
        // The activity is only checked for presence here; it is not passed to Moloco.
        if (activityWeakReference.get() == null) {
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(errorName = "MISSING_ACTIVITY"))
        } else {
            // The creation result arrives in invoke below.
            Moloco.createRewardedInterstitial(MolocoAdapter.mediationInfo, loadParams.placement, null, this)
        }
    }

    override fun onShowed(activity: Activity) {
        XMediatorLogger.debug(Category.moloco) { "Adapter show() called" }
        rewardedAd?.show(createShowListener())
    }

    /**
     * Creation callback. A null ad means creation failed.
     */
    override fun invoke(rewardedAd: RewardedInterstitialAd?, creationError: MolocoAdError.AdCreateError?) {
        // With a null error every fallback applies, giving RequestFailed(-100, "UNKNOWN_ERROR",
        // "Moloco didn't return specific error").
        if (rewardedAd == null) {
            val errorCode = creationError?.errorCode ?: -100
            val errorName = creationError?.name ?: "UNKNOWN_ERROR"
            val errorDescription = creationError?.description ?: "Moloco didn't return specific error"
            XMediatorLogger.info(Category.moloco) {
                "Failed to create rewarded: $errorName - code: $errorCode - description: $errorDescription"
            }
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(errorCode, errorName, errorDescription))
        } else {
            // The ad is stored before load, so isReady and onShowed reach the same ad once loading
            // succeeds.
            this.rewardedAd = rewardedAd
            rewardedAd.load(loadParams.bidResponse, createLoadListener())
        }
    }

    override fun onDestroy() {
        XMediatorLogger.debug(Category.moloco) { "Adapter destroy() called" }
        rewardedAd?.destroy()
    }

    private fun createLoadListener() = object : AdLoad.Listener {
        override fun onAdLoadSuccess(molocoAd: MolocoAd) {
            XMediatorLogger.info(Category.moloco) { "onLoaded" }
            loadListener?.onLoaded(AdapterLoadInfo())
        }

        override fun onAdLoadFailed(molocoAdError: MolocoAdError) {
            XMediatorLogger.info(Category.moloco) { buildAdErrorMessage(molocoAdError) }
            // errorCode is the ordinal of errorType, meaning its position in the enum, not a code
            // defined by the network.
            loadListener?.onFailedToLoad(
                AdapterLoadError.RequestFailed(
                    errorCode = molocoAdError.errorType.ordinal,
                    errorName = molocoAdError.errorType.name,
                    errorMessage = molocoAdError.description
                )
            )
        }
    }

    private fun createShowListener() = object : RewardedInterstitialAdShowListener {
        override fun onAdShowSuccess(molocoAd: MolocoAd) {
            XMediatorLogger.debug(Category.moloco) { "onAdShowSuccess" }
            showListener?.onShowed()
        }

        override fun onAdShowFailed(molocoAdError: MolocoAdError) {
            XMediatorLogger.error(Category.moloco) { buildAdErrorMessage(molocoAdError) }
            // Unlike a load failure, the show error carries no description.
            showListener?.onFailedToShow(
                AdapterShowError.ShowFailed(
                    errorCode = molocoAdError.errorType.ordinal,
                    errorName = molocoAdError.errorType.name
                )
            )
        }

        override fun onAdClicked(molocoAd: MolocoAd) {
            XMediatorLogger.debug(Category.moloco) { "onAdClicked" }
            showListener?.onClicked()
        }

        override fun onUserRewarded(molocoAd: MolocoAd) {
            XMediatorLogger.debug(Category.moloco) { "onUserRewarded" }
            // rewardListener is read when the reward arrives, so it must be set by then to be
            // told.
            rewardListener?.onEarnReward()
        }

        // Hiding maps to onDismissed; video start and completion are only logged.
        override fun onAdHidden(molocoAd: MolocoAd) {
            XMediatorLogger.debug(Category.moloco) { "onAdHidden" }
            showListener?.onDismissed()
        }

        override fun onRewardedVideoStarted(molocoAd: MolocoAd) {
            XMediatorLogger.debug(Category.moloco) { "onRewardedVideoStarted" }
        }

        override fun onRewardedVideoCompleted(molocoAd: MolocoAd) {
            XMediatorLogger.debug(Category.moloco) { "onRewardedVideoCompleted" }
        }
    }
}
