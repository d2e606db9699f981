/*
 * Bridges the Moloco SDK interstitial lifecycle to the InterstitialAdapter base class. onLoad()
 * confirms the activity is alive and requests creation with this object as callback. invoke()
 * stores the created ad and starts loading the bid response, whose outcome reaches loadListener.
 * onShowed() plays the ad with a fresh show listener that forwards show, failure, click and
 * dismissal events to showListener. The ad field exists only after a successful creation, so
 * isReady(), onShowed() and onDestroy() each check it first.
 */
package com.drabenex.xmediator.mediation.moloco.adapter.mediation

import android.app.Activity
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.moloco.entities.MolocoAdapter
import com.drabenex.xmediator.mediation.moloco.entities.MolocoLoadParams
import com.drabenex.xmediator.mediation.moloco.utils.buildAdErrorMessage
import com.drabenex.xmediator.mediation.moloco.utils.moloco
import com.moloco.sdk.publisher.AdLoad
import com.moloco.sdk.publisher.InterstitialAd
import com.moloco.sdk.publisher.InterstitialAdShowListener
import com.moloco.sdk.publisher.Moloco
import com.moloco.sdk.publisher.MolocoAd
import com.moloco.sdk.publisher.MolocoAdError
import java.lang.ref.WeakReference

internal class MolocoInterstitialAdapter(
    private val loadParams: MolocoLoadParams,
    private val activityWeakReference: WeakReference<Activity>
) : InterstitialAdapter(), (InterstitialAd?, MolocoAdError.AdCreateError?) -> Unit {

    /**
     * Assigned only in invoke() when creation succeeds; stays uninitialized after a creation
     * failure or a missing activity.
     */
    private lateinit var interstitialAd: InterstitialAd

    /**
     * False until an ad has been created, then whatever the SDK reports as loaded.
     */
    override fun isReady(): Boolean = if (::interstitialAd.isInitialized) interstitialAd.isLoaded() else false

    override fun onLoad() {
        XMediatorLogger.debug(Category.moloco) { loadLogMessage() }
        val activity = activityWeakReference.get()
        // A collected activity fails the load with MISSING_ACTIVITY before any SDK request; the
        // activity is not otherwise used here.
        if (activity == null) {
            loadListener?.onFailedToLoad(
                AdapterLoadError.RequestFailed(
                    errorName = "MISSING_ACTIVITY"
                )
            )
        } else {
            // The third argument is null and this instance serves as the creation callback, so the
            // result arrives in invoke().
            Moloco.createInterstitial(
                MolocoAdapter.mediationInfo,
                loadParams.placement,
                null,
                this
            )
        }
    }

    override fun onShowed(activity: Activity) {
        XMediatorLogger.debug(Category.moloco) { showLogMessage() }
        // Without a created ad the call returns silently and showListener receives no event.
        if (::interstitialAd.isInitialized) {
            interstitialAd.show(createShowListener())
        }
    }

    override fun invoke(interstitialAd: InterstitialAd?, creationError: MolocoAdError.AdCreateError?) {
        if (interstitialAd == null) {
            // With no creation error the failure is reported as code -100, name UNKNOWN_ERROR and
            // a generic description.
            val errorCode = creationError?.errorCode ?: -100
            val errorName = creationError?.name ?: "UNKNOWN_ERROR"
            val errorDescription = creationError?.description ?: "Moloco didn't return specific error"

            XMediatorLogger.info(Category.moloco) {
                failureLogMessage(errorName, errorCode, errorDescription)
            }

            loadListener?.onFailedToLoad(
                AdapterLoadError.RequestFailed(errorCode, errorName, errorDescription)
            )
        } else {
            // Stored before loading so isReady() and onDestroy() can reach it while the load is
            // pending; isReady() stays false until the SDK reports it loaded.
            this.interstitialAd = interstitialAd
            interstitialAd.load(loadParams.bidResponse, createLoadListener())
        }
    }

    override fun onDestroy() {
        XMediatorLogger.debug(Category.moloco) { destroyLogMessage() }
        // Guarded because destroy can arrive before, or without, a successful creation.
        if (::interstitialAd.isInitialized)  interstitialAd.destroy()
    }

    /**
     * Load failures map the SDK error type to its ordinal as code and its name, plus the error
     * description.
     */
    private fun createLoadListener() = object : AdLoad.Listener {
        override fun onAdLoadSuccess(molocoAd: MolocoAd) {
            XMediatorLogger.info(Category.moloco) { loadedLogMessage() }
            loadListener?.onLoaded(AdapterLoadInfo())
        }

        override fun onAdLoadFailed(molocoAdError: MolocoAdError) {
            XMediatorLogger.info(Category.moloco) {
                adErrorMessage(molocoAdError)
            }
            loadListener?.onFailedToLoad(
                AdapterLoadError.RequestFailed(
                    errorCode = molocoAdError.errorType.ordinal,
                    errorName = molocoAdError.errorType.name,
                    errorMessage = molocoAdError.description
                )
            )
        }
    }

    private fun createShowListener() = object : InterstitialAdShowListener {
        override fun onAdShowSuccess(molocoAd: MolocoAd) {
            XMediatorLogger.debug(Category.moloco) { showSuccessLogMessage() }
            // A successful show is forwarded to showListener as onShowed, which the banner adapter
            // does not do.
            showListener?.onShowed()
        }

        override fun onAdShowFailed(molocoAdError: MolocoAdError) {
            XMediatorLogger.error(Category.moloco) { showErrorLogMessage(molocoAdError) }
            // Show failures carry only the error type ordinal and name, without the description.
            showListener?.onFailedToShow(
                AdapterShowError.ShowFailed(
                    errorCode = molocoAdError.errorType.ordinal,
                    errorName = molocoAdError.errorType.name
                )
            )
        }

        override fun onAdClicked(molocoAd: MolocoAd) {
            XMediatorLogger.debug(Category.moloco) { clickLogMessage() }
            showListener?.onClicked()
        }

        override fun onAdHidden(molocoAd: MolocoAd) {
            XMediatorLogger.debug(Category.moloco) { hiddenLogMessage() }
            showListener?.onDismissed()
        }
    }

    private fun loadLogMessage() = "Adapter load() called"

    private fun failureLogMessage(
        errorName: String,
        errorCode: Int,
        errorDescription: String
    ) = "Failed to create interstitial: $errorName - code: $errorCode - description: $errorDescription"

    private fun loadedLogMessage() = "onLoaded"

    private fun adErrorMessage(error: MolocoAdError) = buildAdErrorMessage(error)

    private fun showLogMessage() = "Adapter show() called"

    private fun showSuccessLogMessage() = "onAdShowSuccess"

    private fun destroyLogMessage() = "Adapter destroy() called"

    private fun clickLogMessage() = "onAdClicked"

    private fun hiddenLogMessage() = "onAdHidden"

    private fun showErrorLogMessage(error: MolocoAdError) = buildAdErrorMessage(error)
}
