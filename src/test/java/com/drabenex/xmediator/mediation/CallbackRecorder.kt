package com.drabenex.xmediator.mediation

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterImpressionInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.rewarded.RewardListener

/** Records every adapter callback as one short line, in order. */
class CallbackRecorder : LoadableListener, AdapterShowListener, RewardListener {
    val events = mutableListOf<String>()
    override fun onLoaded(info: AdapterLoadInfo) { events += "loaded" }
    override fun onFailedToLoad(error: AdapterLoadError) { events += "failedToLoad $error" }
    override fun onShowed() { events += "showed" }
    override fun onClicked() { events += "clicked" }
    override fun onDismissed() { events += "dismissed" }
    override fun onFailedToShow(error: AdapterShowError) { events += "failedToShow $error" }
    override fun onNetworkImpression(info: AdapterImpressionInfo?) { events += "impression" }
    override fun onEarnReward() { events += "reward" }
}

/** The value of a result that must have succeeded. */
fun <V> Either<*, V>?.value(): V = (this as Either.Success<V>).value
