/*
 * Loads a Fyber banner through the shared spot request and forwards the SDK's view events to the
 * mediation listeners. Each load destroys the previous spot and creates a new view controller
 * wired to the events listener. It then hands requestSpot a setter for the spot field and a getter
 * for the load listener. Only when the spot is filled is a new FrameLayout bound to the controller
 * and published as view. destroy releases the spot and clears the view.
 */
package com.drabenex.xmediator.mediation.fyber

import android.app.Application
import android.view.View
import android.widget.FrameLayout
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.fyber.utils.fyber
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveAdViewEventsListener
import com.fyber.inneractive.sdk.external.InneractiveAdViewUnitController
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

    override fun load() {
        XMediatorLogger.debug(Category.fyber) { "load spotId: ${loadParams.spotId}" }
        // A repeated load first releases the spot from the earlier request, so only the newest
        // spot is held.
        spot?.destroy()
        val controller = InneractiveAdViewUnitController()
        controller.setEventsListener(eventsListener)
        // The load listener is passed as a lambda, so the listener set when the SDK answers is the
        // one notified, not the one present at load time.
        loadParams.requestSpot(controller, { spot = it }, { loadListener }) {
            // The container is made only on a fill, so a failed request leaves view as it was.
            val container = FrameLayout(application)
            controller.bindView(container)
            view = container
        }
    }

    override fun destroy() {
        XMediatorLogger.debug(Category.fyber) { "destroy spotId: ${loadParams.spotId}" }
        spot?.destroy()
        view = null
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

        // Display errors are only logged; no listener hears of them.
        override fun onAdEnteredErrorState(spot: InneractiveAdSpot, error: InneractiveUnitController.AdDisplayError) {
            XMediatorLogger.warning(Category.fyber) { "onAdEnteredErrorState spotId: ${loadParams.spotId}: ${error.message}" }
        }
    }
}
