/*
 * Bridges one IronSource demand-only rewarded instance to the mediator's rewarded adapter
 * contract. Loading sets IronSourceRewardedManager as the SDK's rewarded listener, registers this
 * adapter's Listener there under the instance id, then asks the SDK to load; destroying
 * unregisters it. The Listener turns each SDK callback into the matching load, show or reward
 * call.
 */
package com.drabenex.xmediator.mediation.ironsource

import android.app.Activity
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.ironsource.utils.ironSource
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.logger.IronSourceError
import java.lang.ref.WeakReference

internal class IronSourceRewardedAdapter(
    private val activityWeakReference: WeakReference<Activity>,
    private val loadParams: IronSourceLoadParams
) : RewardedAdapter() {

    /**
     * Each callback ignores its instanceId and reports to this adapter's listeners; load failures
     * pass code and message, show failures only the code.
     */
    inner class Listener : RewardedAdapterListener {
        override fun onRewardedVideoAdClicked(instanceId: String) {
            showListener?.onClicked()
        }

        override fun onRewardedVideoAdClosed(instanceId: String) {
            showListener?.onDismissed()
        }

        override fun onRewardedVideoAdLoadFailed(instanceId: String, ironSourceError: IronSourceError) {
            XMediatorLogger.info(Category.ironSource) {
                "onRewardedVideoAdLoadFailed: ${ironSourceError.errorMessage} - ${this@IronSourceRewardedAdapter.loadParams}"
            }
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(ironSourceError.errorCode, message = ironSourceError.errorMessage))
        }

        override fun onRewardedVideoAdLoadSuccess(instanceId: String) {
            loadListener?.onLoaded(AdapterLoadInfo())
        }

        override fun onRewardedVideoAdOpened(instanceId: String) {
            showListener?.onShowed()
        }

        override fun onRewardedVideoAdRewarded(instanceId: String) {
            rewardListener?.onEarnReward()
        }

        override fun onRewardedVideoAdShowFailed(instanceId: String, ironSourceError: IronSourceError) {
            XMediatorLogger.warning(Category.ironSource) {
                "onRewardedVideoAdShowFailed: ${ironSourceError.errorMessage} - ${this@IronSourceRewardedAdapter.loadParams}"
            }
            showListener?.onFailedToShow(AdapterShowError.ShowFailed(ironSourceError.errorCode))
        }
    }

    /**
     * This field keeps a strong reference because the manager holds only a weak one, so the
     * registration stays live as long as this adapter is reachable.
     */
    private val listener = Listener()

    override fun isReady() = IronSource.isISDemandOnlyRewardedVideoAvailable(loadParams.instanceId)

    override fun onDestroy() {
        IronSourceRewardedManager.unregisterAdapter(loadParams.instanceId, listener)
    }

    override fun onLoad() {
        IronSourceRewardedManager.apply {
            // This call runs on every load, before the activity check, so the SDK listener is set
            // even when the load then fails.
            IronSource.setISDemandOnlyRewardedVideoListener(this)
            activityWeakReference.get()?.let {
                // Registration fails while another live adapter holds this instance id; the load
                // is then reported as ALREADY_LOADED and the SDK is never called.
                if(registerAdapter(loadParams.instanceId, listener)) {
                    IronSource.loadISDemandOnlyRewardedVideo(it, loadParams.instanceId)
                } else {
                    loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(null, "ALREADY_LOADED"))
                }
            } ?: run {
                loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(null, "MISSING_ACTIVITY"))
            }
        }
    }

    override fun onShowed(activity: Activity) {
        // The given activity is unused; the SDK shows by instance id alone.
        IronSource.showISDemandOnlyRewardedVideo(loadParams.instanceId)
    }
}
