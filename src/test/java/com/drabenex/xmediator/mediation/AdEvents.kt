/*
 * Lets a test check callback order. One AdEvents instance is set as load, show and reward
 * listener, each callback appends a name to names, and onLoaded also keeps the last load info. The
 * two play helpers drive an adapter through load and show on a Robolectric Activity and return
 * what was recorded.
 */
package com.drabenex.xmediator.mediation

import android.app.Activity
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterImpressionInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.rewarded.RewardListener
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import org.robolectric.Robolectric

/** Records an adapter's load, show and reward callbacks in order, by name; errors carry their value. */
class AdEvents : LoadableListener, AdapterShowListener, RewardListener {
    val names = mutableListOf<String>()
    var loadInfo: AdapterLoadInfo? = null

    override fun onLoaded(info: AdapterLoadInfo) {
        loadInfo = info
        names += "loaded"
    }

    override fun onFailedToLoad(error: AdapterLoadError) {
        // The error is appended through its toString, so a test can compare the whole line.
        names += "failedToLoad $error"
    }

    override fun onShowed() {
        names += "showed"
    }

    override fun onClicked() {
        names += "clicked"
    }

    override fun onDismissed() {
        names += "dismissed"
    }

    override fun onFailedToShow(error: AdapterShowError) {
        names += "failedToShow $error"
    }

    override fun onNetworkImpression(info: AdapterImpressionInfo?) {
        names += "impression"
    }

    override fun onEarnReward() {
        names += "reward"
    }

    companion object {
        /** Loads a full-screen adapter as the host does, and shows it when it is ready; returns what it reported. */
        fun play(adapter: InterstitialAdapter?): List<String> {
            val events = AdEvents()
            // The load listener is set before load so that a callback made during load is
            // recorded; the show and reward listeners are set only when the adapter is ready, so a
            // failed load records no show events.
            adapter!!.loadListener = events
            adapter.load()
            if (adapter.isReady()) {
                adapter.showListener = events
                (adapter as? RewardedAdapter)?.rewardListener = events
                // setup takes the Activity through create, start and resume before the ad is shown
                // over it.
                adapter.show(Robolectric.buildActivity(Activity::class.java).setup().get())
            }
            return events.names
        }

        /** Loads a banner, attaches its view to an Activity and clicks it; returns what it reported. */
        fun play(banner: BannerAdapter?): AdEvents {
            val events = AdEvents()
            banner!!.loadListener = events
            banner.showListener = events
            banner.load()
            // Making the banner's view the Activity's content attaches it, and performClick then
            // fires the view's click listener.
            Robolectric.buildActivity(Activity::class.java).setup().get().setContentView(banner.view)
            banner.view!!.performClick()
            return events
        }
    }
}
