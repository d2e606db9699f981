/*
 * Turns each load, show and reward callback into one line in events, in call order, including the
 * loaded network's name and price point and the impression's eCPM.
 */
package com.drabenex.xmediator.mediation

import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterImpressionInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.rewarded.RewardListener

/** Records every adapter callback as a line. */
class Recorder : LoadableListener, AdapterShowListener, RewardListener {
    val events = mutableListOf<String>()
    override fun onLoaded(info: AdapterLoadInfo) { events += "loaded ${info.networkName} ${info.networkPricePoint}" }
    /**
     * Load and show failures both start with "failed", so a test matching that prefix catches
     * either.
     */
    override fun onFailedToLoad(error: AdapterLoadError) { events += "failed $error" }
    override fun onShowed() { events += "showed" }
    override fun onClicked() { events += "clicked" }
    override fun onDismissed() { events += "dismissed" }
    override fun onFailedToShow(error: AdapterShowError) { events += "failed to show $error" }
    /**
     * A null impression info is recorded as "impression null" rather than failing.
     */
    override fun onNetworkImpression(info: AdapterImpressionInfo?) { events += "impression ${info?.ecpm}" }
    override fun onEarnReward() { events += "reward" }
}
