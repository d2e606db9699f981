package com.drabenex.xmediator.core.domain.mediation.adapters

import android.app.Activity
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener

interface Loadable {
    var loadListener: LoadableListener?
}

interface Showable {
    var showListener: AdapterShowListener?
}

/**
 * A full-screen adapter that can show in a named ad space.
 */
interface ShowableFromAdSpace {
    fun onShowed(activity: Activity, adSpace: String)
}

/**
 * Base of the full-screen adapters: [load], [show] and [destroy] hand over to the subclass's hooks.
 */
abstract class InterstitialAdapter : Loadable, Showable {
    override var loadListener: LoadableListener? = null
    override var showListener: AdapterShowListener? = null

    abstract fun isReady(): Boolean

    protected abstract fun onLoad()

    protected abstract fun onShowed(activity: Activity)

    protected abstract fun onDestroy()

    fun load() = onLoad()

    /**
     * An ad space reaches only a [ShowableFromAdSpace] adapter; any other shows as without one.
     */
    fun show(activity: Activity, adSpace: String? = null) {
        if (adSpace != null && this is ShowableFromAdSpace) onShowed(activity, adSpace) else onShowed(activity)
    }

    fun destroy() {
        onDestroy()
        loadListener = null
        showListener = null
    }
}
