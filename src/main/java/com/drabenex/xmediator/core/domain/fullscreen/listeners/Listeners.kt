/*
 * Callback contracts through which an adapter reports load and show events, plus the info objects
 * those callbacks carry. Every field of both info classes has a default.
 */
package com.drabenex.xmediator.core.domain.fullscreen.listeners

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError

interface LoadableListener {
    /**
     * A bare onLoaded() passes an AdapterLoadInfo with all fields at their defaults.
     */
    fun onLoaded(info: AdapterLoadInfo = AdapterLoadInfo())
    fun onFailedToLoad(error: AdapterLoadError)
}

interface AdapterShowListener {
    fun onShowed()
    fun onClicked()
    fun onDismissed()
    fun onFailedToShow(error: AdapterShowError)
    /**
     * info defaults to null when the network gives none.
     */
    fun onNetworkImpression(info: AdapterImpressionInfo? = null)
}

/**
 * What a network tells of a loaded ad; the eCPM comes in [networkPricePoint] or meta["reported_ecpm"].
 */
data class AdapterLoadInfo(
    val creativeId: String? = null,
    val networkName: String? = null,
    val networkPricePoint: Map<String, Any?>? = null,
    val loadId: String? = null,
    val meta: Map<String, Any?> = emptyMap(),
)

data class AdapterImpressionInfo(
    val ecpm: Float? = null,
    val meta: Map<String, Any?> = emptyMap(),
)
