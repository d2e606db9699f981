/*
 * Wraps a FullScreenCustomAdapter behind the interstitial contract and keeps two instances from
 * loading the same unit id at once. onLoad checks the weak activity and a unit-id set shared by
 * all instances, then claims the id and forwards the load listener and parameters. onShowed
 * forwards the show listener and shows. onDestroy frees the id and destroys the wrapped adapter
 * only if this instance made the claim.
 */
package com.drabenex.xmediator.mediation.mintegral

import android.app.Activity
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.mintegral.domain.FullScreenCustomAdapter
import com.drabenex.xmediator.mediation.mintegral.utils.mintegral
import java.lang.ref.WeakReference

internal class MintegralInterstitialAdapter constructor(
    private val loadParams: MintegralLoadParams,
    private val activityWeakReference: WeakReference<Activity>,
    private val fullScreenCustomAdapter: FullScreenCustomAdapter
) : InterstitialAdapter() {

    companion object {
        // Unit ids already taken by an adapter instance, shared across instances
        private val loadingUnitIds = HashSet<String>()
    }

    /**
     * True only after this instance claimed its unit id, so onDestroy never frees a claim held by
     * another instance.
     */
    private var loadStarted = false

    override fun isReady(): Boolean = fullScreenCustomAdapter.isReady

    override fun onDestroy() {
        XMediatorLogger.debug(Category.mintegral) { "call onDestroy unitId: ${loadParams.unitId}" }
        if (loadStarted) {
            loadingUnitIds.remove(loadParams.unitId)
            fullScreenCustomAdapter.destroy()
        }
    }

    override fun onLoad() {
        XMediatorLogger.debug(Category.mintegral) { "call onLoad unitId: ${loadParams.unitId}" }
        // A collected activity fails the load with MISSING_ACTIVITY before any id is claimed.
        val activity = activityWeakReference.get()
        val unitId = loadParams.unitId
        when {
            activity == null -> {
                XMediatorLogger.debug(Category.mintegral) { "MISSING_ACTIVITY unitId: ${loadParams.unitId}" }
                loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(errorName = "MISSING_ACTIVITY"))
            }
            // Example: while instance A holds "u1", instance B loading "u1" fails with
            // ALREADY_LOADED, and the id is freed only when A is destroyed.
            loadingUnitIds.contains(unitId) -> {
                XMediatorLogger.debug(Category.mintegral) { "ALREADY_LOADED unitId: ${loadParams.unitId}" }
                loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(errorName = "ALREADY_LOADED"))
            }
            else -> {
                loadStarted = true
                loadingUnitIds.add(unitId)
                loadAd(activity)
            }
        }
    }

    override fun onShowed(activity: Activity) {
        XMediatorLogger.debug(Category.mintegral) { "call onShowed unitId: ${loadParams.unitId}" }
        // The current showListener is handed over just before show, so the wrapped adapter reports
        // show events to it.
        fullScreenCustomAdapter.showListener = showListener
        fullScreenCustomAdapter.show()
    }

    private fun loadAd(activity: Activity) {
        fullScreenCustomAdapter.loadListener = loadListener
        fullScreenCustomAdapter.load(activity, loadParams)
    }
}
