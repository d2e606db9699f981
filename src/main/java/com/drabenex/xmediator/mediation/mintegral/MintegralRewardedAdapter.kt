/*
 * Wraps a FullScreenCustomAdapter behind the rewarded contract and mirrors the interstitial
 * adapter, but keeps its own unit-id set, so a rewarded instance and an interstitial instance can
 * both claim the same id. onLoad fails on a missing activity or on an id already claimed by
 * another rewarded instance; otherwise it claims the id and forwards the load. onShowed forwards
 * the reward and show listeners before showing. onDestroy releases only a claim this instance
 * made.
 */
package com.drabenex.xmediator.mediation.mintegral

import android.app.Activity
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.mintegral.domain.FullScreenCustomAdapter
import com.drabenex.xmediator.mediation.mintegral.utils.mintegral
import java.lang.ref.WeakReference

internal class MintegralRewardedAdapter(
    private val loadParams: MintegralLoadParams,
    private val activityWeakReference: WeakReference<Activity>,
    private val fullScreenCustomAdapter: FullScreenCustomAdapter
) : RewardedAdapter() {

    companion object {
        // Unit ids already taken by an adapter instance, shared across instances
        private val loadingUnitIds = HashSet<String>()
    }

    /**
     * Guards onDestroy: an instance refused with ALREADY_LOADED or MISSING_ACTIVITY leaves this
     * false, so it does not remove the id held by another instance.
     */
    private var loadStarted = false

    override fun isReady(): Boolean = fullScreenCustomAdapter.isReady

    override fun onDestroy() {
        XMediatorLogger.debug(Category.mintegral) { "MintegralRewardedAdapter#onDestroy unitId: ${loadParams.unitId}" }
        if (loadStarted) {
            loadingUnitIds.remove(loadParams.unitId)
            fullScreenCustomAdapter.destroy()
        }
    }

    override fun onLoad() {
        XMediatorLogger.debug(Category.mintegral) { "MintegralRewardedAdapter#onLoad unitId: ${loadParams.unitId}" }
        val activity = activityWeakReference.get()
        val unitId = loadParams.unitId
        when {
            activity == null -> {
                XMediatorLogger.debug(Category.mintegral) { "MintegralRewardedAdapter#onLoad activity is null" }
                loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(errorName = "MISSING_ACTIVITY"))
            }

            loadingUnitIds.contains(unitId) -> {
                XMediatorLogger.debug(Category.mintegral) { "MintegralRewardedAdapter#onLoad ALREADY_LOADED" }
                loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(errorName = "ALREADY_LOADED"))
            }

            else -> {
                // Set before loading, so a later onDestroy releases the id and destroys the
                // wrapped adapter whatever the load outcome.
                loadStarted = true
                loadingUnitIds.add(unitId)
                loadAd(activity)
            }
        }
    }

    override fun onShowed(activity: Activity) {
        XMediatorLogger.debug(Category.mintegral) { "MintegralRewardedAdapter#onShowed unitId: ${loadParams.unitId}" }
        // Both listeners are set before show, so reward and show events from the wrapped adapter
        // reach the current listeners.
        fullScreenCustomAdapter.rewardedListener = rewardListener
        fullScreenCustomAdapter.showListener = showListener
        fullScreenCustomAdapter.show()
    }

    private fun loadAd(activity: Activity) {
        fullScreenCustomAdapter.loadListener = loadListener
        fullScreenCustomAdapter.load(activity, loadParams)
    }
}
