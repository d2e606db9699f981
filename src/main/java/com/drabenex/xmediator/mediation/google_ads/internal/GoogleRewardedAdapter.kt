/*
 * Loads and shows one Google rewarded ad per adapter, with an optional cache of ads that is shared
 * by every instance and keyed by placement id. onLoad first takes a cached ad and calls
 * RewardedAd.load only on a miss. Both paths end in adLoaded, which stores the ad and binds this
 * adapter's callbacks to it. onShowed plays the ad once, guarded by the shown flag, and onDestroy
 * unbinds a loaded ad and returns it to the cache if it was never shown.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import android.app.Activity
import android.app.Application
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import java.lang.ref.WeakReference

internal class GoogleRewardedAdapter(
    private val loadParams: GoogleLoadParams,
    private val application: Application,
    private val logInfo: AdapterLogInfo,
    private val weakRef: WeakReference<Activity>,
) : RewardedAdapter() {

    // The cache is used only when its flag is set and the unit has a placement id.
    private val cacheKey = loadParams.placementId
        .takeIf { MediationConfig.Factory.create(application, loadParams.config).admobBiddingCacheRew }
    private var rewardedAd: RewardedAd? = null
    private var shown = false

    override fun isReady(): Boolean = rewardedAd != null && !shown

    override fun onLoad() {
        // The entry is taken out of the shared cache before it is used. With a null key the cache
        // is skipped and the network is asked.
        val cached = cacheKey?.let { key -> cache[key]?.also { cache.remove(key) } }
        if (cached != null) {
            adLoaded(cached)
            return
        }
        RewardedAd.load(
            ContextResolver.resolveContext(loadParams, weakRef, application),
            loadParams.adUnitId,
            loadParams.buildRequest(),
            object : RewardedAdLoadCallback() {
                override fun onAdLoaded(ad: RewardedAd) = adLoaded(ad)

                override fun onAdFailedToLoad(adError: LoadAdError) = notifyLoadFailure(adError, loadParams, logInfo)
            }
        )
    }

    private fun adLoaded(ad: RewardedAd) {
        rewardedAd = ad
        // Callbacks are bound here rather than at load, so an ad reused from the cache reports to
        // this adapter and not to the one that cached it.
        ad.setFullScreenContentCallback(fullScreenContentCallback(loadParams, logInfo))
        ad.setOnPaidEventListener { notifyPaidEvent(logInfo, loadParams.impressionFromPaidEvent, it) }
        logInfo.d { describeAdLoaded(ad.responseInfo) }
        notifyLoaded(ad.responseInfo, logInfo, ecpm = null)
    }

    override fun onShowed(activity: Activity) {
        val ad = rewardedAd
        if (ad == null || shown) {
            notifyFailedToShow(AdapterShowError.ShowFailed(errorMessage = "Ad not ready"), logInfo)
            return
        }
        shown = true
        ad.show(activity) { rewardListener?.onEarnReward() }
    }

    /**
     * A loaded ad that was never shown goes back to the cache for the next load of its placement.
     */
    override fun onDestroy() {
        val ad = rewardedAd ?: return
        rewardedAd = null
        // Unbinding keeps a cached ad from calling back into this destroyed adapter.
        ad.setFullScreenContentCallback(null)
        ad.setOnPaidEventListener(null)
        if (!shown && cacheKey != null) {
            cache.put(ad, cacheKey)
        }
    }

    private companion object {
        val cache = ResultCache<RewardedAd>()
    }
}
