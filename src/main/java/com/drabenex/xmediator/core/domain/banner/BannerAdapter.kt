package com.drabenex.xmediator.core.domain.banner

import android.view.View
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.mediation.adapters.Showable

/**
 * The host attaches [view] once loaded; with [networkImpressionAware] the network reports the impression.
 */
interface BannerAdapter : Loadable, Showable {
    var view: View?
    var networkImpressionAware: Boolean
    fun load()
    fun destroy()
}

sealed class BannerSize(val width: Int, val height: Int) {
    data object Phone : BannerSize(320, 50)
    data object Tablet : BannerSize(728, 90)
    data object Mrec : BannerSize(300, 250)
}
