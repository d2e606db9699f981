package com.drabenex.xmediator.mediation.fyber

import android.app.Application
import android.view.View
import android.widget.FrameLayout
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.fyber.utils.fyber
import com.fyber.inneractive.sdk.external.InneractiveAdRequest
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager
import com.fyber.inneractive.sdk.external.InneractiveAdViewEventsListener
import com.fyber.inneractive.sdk.external.InneractiveAdViewUnitController
import com.fyber.inneractive.sdk.external.InneractiveErrorCode
import com.fyber.inneractive.sdk.external.InneractiveUnitController

/**
 * Fyber banner. Impressions come from the SDK's onAdImpression and are forwarded as
 * onNetworkImpression.
 */
internal class FyberBannerAdapter(
    private val loadParams: FyberLoadParams,
    private val application: Application,
) : BannerAdapter {

    override var loadListener: LoadableListener? = null
    override var showListener: AdapterShowListener? = null
    override var view: View? = null
    override var networkImpressionAware: Boolean = true

    private var spot: InneractiveAdSpot? = null
    private var controller: InneractiveAdViewUnitController? = null

    override fun load() {
        XMediatorLogger.debug(Category.fyber) { "load spotId: ${loadParams.spotId}" }
        spot?.destroy()
        // Both are kept before the request, since the SDK may answer inside it.
        val newSpot = InneractiveAdSpotManager.get().createSpot()
        val newController = InneractiveAdViewUnitController()
        newController.setEventsListener(eventsListener)
        spot = newSpot
        controller = newController
        newSpot.addUnitController(newController)
        newSpot.setRequestListener(requestListener)
        loadParams.payload?.let { newSpot.loadAd(it) } ?: newSpot.requestAd(InneractiveAdRequest(loadParams.spotId))
    }

    override fun destroy() {
        XMediatorLogger.debug(Category.fyber) { "destroy spotId: ${loadParams.spotId}" }
        spot?.destroy()
        view = null
    }

    private val requestListener = object : InneractiveAdSpot.RequestListener {
        override fun onInneractiveSuccessfulAdRequest(spot: InneractiveAdSpot) {
            XMediatorLogger.debug(Category.fyber) { "onAdLoaded spotId: ${loadParams.spotId}" }
            val container = FrameLayout(application)
            controller?.bindView(container)
            view = container
            loadListener?.onLoaded(AdapterLoadInfo())
        }

        override fun onInneractiveFailedAdRequest(spot: InneractiveAdSpot, errorCode: InneractiveErrorCode) {
            XMediatorLogger.warning(Category.fyber) { "onFailedToLoad spotId: ${loadParams.spotId}: ${errorCode.name}" }
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(errorName = errorCode.name))
        }
    }

    private val eventsListener = object : InneractiveAdViewEventsListener {
        override fun onAdImpression(spot: InneractiveAdSpot) {
            XMediatorLogger.debug(Category.fyber) { "onAdImpression spotId: ${loadParams.spotId}" }
            showListener?.onNetworkImpression()
        }

        override fun onAdClicked(spot: InneractiveAdSpot) {
            XMediatorLogger.debug(Category.fyber) { "onAdClicked spotId: ${loadParams.spotId}" }
            showListener?.onClicked()
        }

        override fun onAdEnteredErrorState(spot: InneractiveAdSpot, error: InneractiveUnitController.AdDisplayError) {
            XMediatorLogger.warning(Category.fyber) { "onAdEnteredErrorState spotId: ${loadParams.spotId}: ${error.message}" }
        }
    }
}
