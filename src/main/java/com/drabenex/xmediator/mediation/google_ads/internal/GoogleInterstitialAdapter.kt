/*
 * Loads and shows a Google Ad Manager interstitial, and can keep an ad that loaded but was never
 * shown for the next load of the same placement. onLoad reuses a cached ad when caching is on, or
 * else requests a new one. Both paths go through adLoaded, which binds this adapter's callbacks
 * before reporting the load. onShowed allows one show per loaded ad. onDestroy unbinds the
 * callbacks and caches the ad if it was not shown.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import android.app.Activity
import android.app.Application
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback
import java.lang.ref.WeakReference

internal class GoogleInterstitialAdapter(
    private val loadParams: GoogleLoadParams,
    private val application: Application,
    private val logInfo: AdapterLogInfo,
    private val weakRef: WeakReference<Activity>,
) : InterstitialAdapter() {

    // The cache is used only when its flag is set and the unit has a placement id.
    private val cacheKey = loadParams.placementId
        .takeIf { MediationConfig.Factory.create(application, loadParams.config).admobBiddingCacheItt }
    private var interstitialAd: AdManagerInterstitialAd? = null
    private var shown = false

    /**
     * Ready only between a load and the first show.
     */
    override fun isReady(): Boolean = interstitialAd != null && !shown

    override fun onLoad() {
        val cached = cacheKey?.let { key -> cache[key]?.also { cache.remove(key) } }
        // A cached ad is reported loaded straight away, with no SDK request.
        if (cached != null) {
            adLoaded(cached)
            return
        }
        AdManagerInterstitialAd.load(
            ContextResolver.resolveContext(loadParams, weakRef, application),
            loadParams.adUnitId,
            loadParams.buildRequest(),
            object : AdManagerInterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: AdManagerInterstitialAd) = adLoaded(ad)

                override fun onAdFailedToLoad(adError: LoadAdError) = notifyLoadFailure(adError, loadParams, logInfo)
            }
        )
    }

    private fun adLoaded(ad: AdManagerInterstitialAd) {
        interstitialAd = ad
        // Callbacks are set on every load, cached ads included, so events reach this adapter
        // rather than the one that cached the ad.
        ad.setFullScreenContentCallback(fullScreenContentCallback(loadParams, logInfo))
        ad.setOnPaidEventListener { notifyPaidEvent(logInfo, loadParams.impressionFromPaidEvent, it) }
        logInfo.d { describeAdLoaded(ad.responseInfo) }
        notifyLoaded(ad.responseInfo, logInfo, ecpm = null)
    }

    override fun onShowed(activity: Activity) {
        val ad = interstitialAd
        if (ad == null || shown) {
            notifyFailedToShow(AdapterShowError.ShowFailed(errorMessage = "Ad not ready"), logInfo)
            return
        }
        // Set before show, so a second onShowed fails with Ad not ready and the ad is kept out of
        // the cache on destroy.
        shown = true
        ad.show(activity)
    }

    /**
     * A loaded ad that was never shown goes back to the cache for the next load of its placement.
     */
    override fun onDestroy() {
        val ad = interstitialAd ?: return
        interstitialAd = null
        // The callbacks are cleared so that a cached ad no longer reports to this destroyed
        // adapter.
        ad.setFullScreenContentCallback(null)
        ad.setOnPaidEventListener(null)
        if (!shown && cacheKey != null) {
            cache.put(ad, cacheKey)
        }
    }

    private companion object {
        /**
         * One cache per process, shared by every interstitial adapter instance.
         */
        val cache = ResultCache<AdManagerInterstitialAd>()
    }
}
