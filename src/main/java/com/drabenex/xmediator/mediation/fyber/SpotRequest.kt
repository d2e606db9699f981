package com.drabenex.xmediator.mediation.fyber

import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.fyber.utils.fyber
import com.fyber.inneractive.sdk.external.InneractiveAdRequest
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager
import com.fyber.inneractive.sdk.external.InneractiveErrorCode
import com.fyber.inneractive.sdk.external.InneractiveUnitController

/**
 * Creates a spot for [controller] and requests it: the payload (bid markup) when there is one,
 * else the spot id. [keep] gets the spot before the request, since the SDK may answer inside it.
 * A fill runs [onFilled], then onLoaded; a failure gives RequestFailed named after the SDK code.
 */
internal fun FyberLoadParams.requestSpot(
    controller: InneractiveUnitController,
    keep: (InneractiveAdSpot) -> Unit,
    loadListener: () -> LoadableListener?,
    onFilled: () -> Unit = {},
) {
    val spot = InneractiveAdSpotManager.get().createSpot()
    keep(spot)
    spot.addUnitController(controller)
    spot.setRequestListener(object : InneractiveAdSpot.RequestListener {
        override fun onInneractiveSuccessfulAdRequest(spot: InneractiveAdSpot) {
            XMediatorLogger.debug(Category.fyber) { "onAdLoaded spotId: $spotId" }
            onFilled()
            loadListener()?.onLoaded(AdapterLoadInfo())
        }

        override fun onInneractiveFailedAdRequest(spot: InneractiveAdSpot, errorCode: InneractiveErrorCode) {
            XMediatorLogger.warning(Category.fyber) { "onFailedToLoad spotId: $spotId: ${errorCode.name}" }
            loadListener()?.onFailedToLoad(AdapterLoadError.RequestFailed(errorName = errorCode.name))
        }
    })
    payload?.let { spot.loadAd(it) } ?: spot.requestAd(InneractiveAdRequest(spotId))
}
