/*
 * Adapts the Moloco SDK banner flow to the BannerAdapter contract. load() confirms the activity is
 * still alive, then asks the SDK to create an MREC, tablet or standard banner, passing this object
 * as the creation callback. invoke() receives the created Banner, keeps it, starts loading the bid
 * response, attaches show events and exposes the banner as view. Load results reach loadListener
 * through an AdLoad.Listener, and show failures, clicks and hides reach showListener. destroy()
 * detaches the show listener and releases the SDK banner.
 */
package com.drabenex.xmediator.mediation.moloco.adapter.mediation

import android.app.Activity
import android.view.View
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.moloco.entities.MolocoAdapter
import com.drabenex.xmediator.mediation.moloco.entities.MolocoLoadParams
import com.drabenex.xmediator.mediation.moloco.utils.buildAdErrorMessage
import com.drabenex.xmediator.mediation.moloco.utils.moloco
import com.moloco.sdk.publisher.AdLoad
import com.moloco.sdk.publisher.Banner
import com.moloco.sdk.publisher.BannerAdShowListener
import com.moloco.sdk.publisher.Moloco
import com.moloco.sdk.publisher.MolocoAd
import com.moloco.sdk.publisher.MolocoAdError
import java.lang.ref.WeakReference

/**
 * Implements the function type so the instance itself can be handed to the SDK create calls, which
 * then call invoke with either a banner or a creation error.
 */
internal class MolocoBannerAdapter(
    private val loadParams: MolocoLoadParams,
    private val bannerSize: BannerSize,
    private val activityWeakReference: WeakReference<Activity>
) : BannerAdapter, (Banner?, MolocoAdError.AdCreateError?) -> Unit {

    /**
     * Stays null until creation succeeds, then holds the same object as banner, typed as View for
     * the host layout.
     */
    override var view: View? = null
    /**
     * Kept so destroy() can release it; null if creation failed or has not completed.
     */
    private var banner: Banner? = null

    override var loadListener: LoadableListener? = null
    override var showListener: AdapterShowListener? = null
    /**
     * Fixed at false; the banner show listener below forwards only failures, clicks and
     * dismissals.
     */
    override var networkImpressionAware: Boolean = false

    override fun load() {
        XMediatorLogger.debug(Category.moloco) { loadLogMessage() }
        val activity = activityWeakReference.get()
        // A collected activity ends the load at once with a MISSING_ACTIVITY error and no SDK
        // request; beyond this check the activity is not passed to the SDK.
        if (activity == null) {
            loadListener?.onFailedToLoad(
                AdapterLoadError.RequestFailed(
                    errorName = "MISSING_ACTIVITY"
                )
            )
        } else {
            // Mrec and Tablet map to their own SDK factories, and every other size falls back to
            // the standard banner. All three pass the same mediation info, placement, a null third
            // argument and this as callback.
            when (bannerSize) {
                BannerSize.Mrec -> Moloco.createMREC(
                    MolocoAdapter.mediationInfo,
                    loadParams.placement,
                    null,
                    this
                )
                BannerSize.Tablet -> Moloco.createBannerTablet(
                    MolocoAdapter.mediationInfo,
                    loadParams.placement,
                    null,
                    this
                )
                else -> Moloco.createBanner(
                    MolocoAdapter.mediationInfo,
                    loadParams.placement,
                    null,
                    this
                )
            }
        }
    }

    override fun invoke(banner: Banner?, creationError: MolocoAdError.AdCreateError?) {
        if (banner == null) {
            // Each field falls back on its own, so with no creation error at all the failure is
            // reported as code -100, name UNKNOWN_ERROR and a generic description.
            val errorCode = creationError?.errorCode ?: -100
            val errorName = creationError?.name ?: "UNKNOWN_ERROR"
            val errorDescription =
                creationError?.description ?: "Moloco didn't return specific error"

            XMediatorLogger.info(Category.moloco) {
                failureLogMessage(errorName, errorCode, errorDescription)
            }
            loadListener?.onFailedToLoad(
                AdapterLoadError.RequestFailed(errorCode, errorName, errorDescription)
            )
        } else {
            XMediatorLogger.debug(Category.moloco) { bannerCreatedLogMessage() }
            // Stored before the load starts so destroy() can reach the banner even while loading
            // is still pending.
            this.banner = banner

            // The load uses the bid response from the load params, and its result arrives later
            // through the AdLoad.Listener, not through this method.
            banner.load(loadParams.bidResponse, createLoadListener())
            banner.setAdShowListener(createShowListener())
            // view becomes non-null as soon as creation succeeds, not when the load listener
            // reports success.
            view = banner
        }
    }

    override fun destroy() {
        XMediatorLogger.debug(Category.moloco) { destroyLogMessage() }
        // Clears the show listener before destroying, so the SDK banner no longer holds this
        // adapter's show callbacks.
        banner?.setAdShowListener(null)
        banner?.destroy()
    }

    private fun createLoadListener(): AdLoad.Listener {
        return object : AdLoad.Listener {
            override fun onAdLoadSuccess(molocoAd: MolocoAd) {
                XMediatorLogger.debug(Category.moloco) { loadSuccessLogMessage() }
                loadListener?.onLoaded(AdapterLoadInfo())
            }

            override fun onAdLoadFailed(molocoAdError: MolocoAdError) {
                XMediatorLogger.info(Category.moloco) { adErrorMessage(molocoAdError) }
                // The SDK error type enum is mapped by position and name, so an error type
                // declared third in its enum arrives as code 2.
                loadListener?.onFailedToLoad(
                    AdapterLoadError.RequestFailed(
                        errorCode = molocoAdError.errorType.ordinal,
                        errorName = molocoAdError.errorType.name,
                        errorMessage = molocoAdError.description
                    )
                )
            }
        }
    }

    private fun createShowListener() = object : BannerAdShowListener {
        // Only logged; no host listener is notified when a banner show succeeds.
        override fun onAdShowSuccess(molocoAd: MolocoAd) {
            XMediatorLogger.debug(Category.moloco) { showSuccessLogMessage() }
        }

        override fun onAdShowFailed(molocoAdError: MolocoAdError) {
            XMediatorLogger.error(Category.moloco) { showErrorLogMessage(molocoAdError) }
            // Show failures carry the error type ordinal and name but, unlike load failures, not
            // the description.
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
    ) = "Failed to create banner: $errorName - code: $errorCode - description: $errorDescription"

    private fun bannerCreatedLogMessage() = "Banner created successfully"

    private fun adErrorMessage(error: MolocoAdError) = buildAdErrorMessage(error)

    private fun loadSuccessLogMessage() = "onAdLoadSuccess"

    private fun destroyLogMessage() = "Adapter destroy() called"

    private fun showErrorLogMessage(error: MolocoAdError) = buildAdErrorMessage(error)

    private fun showSuccessLogMessage() = "onAdShowSuccess"

    private fun clickLogMessage() = "onAdClicked"

    private fun hiddenLogMessage() = "onAdHidden"
}
