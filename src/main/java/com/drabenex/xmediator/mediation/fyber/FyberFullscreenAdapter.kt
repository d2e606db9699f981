/*
 * Loads and shows a Fyber full-screen spot and relays its display and reward events to the
 * mediation listeners. onLoad replaces any earlier spot with a fresh controller wired to the event
 * and reward listeners, and requestSpot stores the new spot. onShowed shows through that
 * controller only while the spot reports ready. The impression callback also serves as the shown
 * signal, and a reward is passed to rewardListener.
 */
package com.drabenex.xmediator.mediation.fyber

import android.app.Activity
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.fyber.utils.fyber
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveFullScreenAdRewardedListener
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController
import com.fyber.inneractive.sdk.external.InneractiveUnitController

/**
 * One adapter for both interstitial and rewarded spots; the reward reaches rewardListener when
 * one is set.
 */
internal class FyberFullscreenAdapter(
    private val loadParams: FyberLoadParams,
) : RewardedAdapter() {

    private var spot: InneractiveAdSpot? = null
    private var controller: InneractiveFullscreenUnitController? = null

    /**
     * False before any spot is kept, after onDestroy, and whenever the SDK says the spot is not
     * ready.
     */
    override fun isReady(): Boolean = spot?.isReady() == true

    override fun onLoad() {
        XMediatorLogger.debug(Category.fyber) { "onLoad spotId: ${loadParams.spotId}" }
        spot?.destroy()
        val newController = InneractiveFullscreenUnitController()
        newController.setEventsListener(eventsListener)
        newController.setRewardedListener(rewardedListener)
        // Kept so onShowed can show through the controller attached to the current spot.
        controller = newController
        // No onFilled step is passed; the controller is used later, from onShowed.
        loadParams.requestSpot(newController, { spot = it }, { loadListener })
    }

    override fun onShowed(activity: Activity) {
        XMediatorLogger.debug(Category.fyber) { "onShowed spotId: ${loadParams.spotId}" }
        // Checking readiness first turns a show before load, or after destroy, into a fail_to_show
        // error.
        if (!isReady()) {
            showListener?.onFailedToShow(AdapterShowError.ShowFailed(errorName = "fail_to_show"))
            return
        }
        controller?.show(activity)
    }

    override fun onDestroy() {
        XMediatorLogger.debug(Category.fyber) { "onDestroy spotId: ${loadParams.spotId}" }
        spot?.destroy()
        spot = null
    }

    private val eventsListener = object : InneractiveFullscreenAdEventsListener {
        override fun onAdImpression(spot: InneractiveAdSpot) {
            XMediatorLogger.debug(Category.fyber) { "onAdImpression spotId: ${loadParams.spotId}" }
            // onShowed comes from the impression, so the shown and network impression events
            // arrive together, shown first.
            showListener?.onShowed()
            showListener?.onNetworkImpression()
        }

        override fun onAdClicked(spot: InneractiveAdSpot) {
            XMediatorLogger.debug(Category.fyber) { "onAdClicked spotId: ${loadParams.spotId}" }
            showListener?.onClicked()
        }

        override fun onAdDismissed(spot: InneractiveAdSpot) {
            XMediatorLogger.debug(Category.fyber) { "onAdDismissed spotId: ${loadParams.spotId}" }
            showListener?.onDismissed()
        }

        override fun onAdEnteredErrorState(spot: InneractiveAdSpot, error: InneractiveUnitController.AdDisplayError) {
            XMediatorLogger.warning(Category.fyber) { "onFailedToShow spotId: ${loadParams.spotId}: ${error.message}" }
            // A display error is reported as a show failure carrying the SDK message.
            showListener?.onFailedToShow(AdapterShowError.ShowFailed(errorMessage = error.message))
        }
    }

    /**
     * Called by the SDK when the user earns the reward; with no rewardListener set, the reward is
     * only logged.
     */
    private val rewardedListener = InneractiveFullScreenAdRewardedListener {
        XMediatorLogger.debug(Category.fyber) { "onAdRewarded spotId: ${loadParams.spotId}" }
        rewardListener?.onEarnReward()
    }
}
