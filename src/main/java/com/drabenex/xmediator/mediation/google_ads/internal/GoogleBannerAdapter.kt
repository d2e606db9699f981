/*
 * Loads a Google Ad Manager banner, reports its events to the mediation listeners, and can reuse a
 * banner that loaded but never made an impression. load first takes a cached view for the
 * placement when caching is on. Otherwise it builds a new AdManagerAdView sized from BannerSize
 * and requests an ad. Either path publishes the view and sets this adapter's listener. destroy
 * puts an unused loaded view back into the process-wide cache keyed by placement id and destroys
 * any other view.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import android.app.Activity
import android.app.Application
import android.view.View
import android.view.ViewGroup
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdView
import java.lang.ref.WeakReference

internal class GoogleBannerAdapter(
    private val size: BannerSize,
    private val loadParams: GoogleLoadParams,
    private val application: Application,
    private val logInfo: AdapterLogInfo,
    private val weakRef: WeakReference<Activity?>,
) : BannerAdapter {
    override var loadListener: LoadableListener? = null
    override var showListener: AdapterShowListener? = null
    override var view: View? = null

    // The SDK reports the impression itself (onAdImpression).
    override var networkImpressionAware: Boolean = true

    private val mediationConfig = MediationConfig.Factory.create(application, loadParams.config)

    // The cache is used only when its flag is set and the unit has a placement id.
    private val cacheKey = loadParams.placementId.takeIf { mediationConfig.admobBiddingCacheBan }
    private var adView: AdManagerAdView? = null
    private var loaded = false
    private var impressed = false

    override fun load() {
        // Taking a cached view removes it from the cache, so a later load for the placement does
        // not get the same view.
        val cached = cacheKey?.let { key -> cache[key]?.also { cache.remove(key) } }
        val adView = cached ?: AdManagerAdView(ContextResolver.resolveContext(loadParams, weakRef, application)).apply {
            setAdUnitId(loadParams.adUnitId)
            setAdSize(
                when (size) {
                    BannerSize.Phone -> AdSize.BANNER
                    BannerSize.Tablet -> AdSize.LEADERBOARD
                    BannerSize.Mrec -> AdSize.MEDIUM_RECTANGLE
                }
            )
            if (mediationConfig.blockDescendantsFocusability) {
                descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            }
        }
        // The listener is set on cached views too, replacing the one from the adapter that cached
        // it, so events reach this adapter.
        adView.setAdListener(adListener(adView))
        this.adView = adView
        view = adView
        // A cached view already holds an ad, so it is reported loaded at once with no new request.
        if (cached != null) {
            adLoaded(cached)
        } else {
            adView.loadAd(loadParams.buildRequest())
        }
    }

    private fun adLoaded(adView: AdManagerAdView) {
        // loaded and impressed decide in destroy whether the view can go back to the cache.
        loaded = true
        logInfo.d { describeAdLoaded(adView.responseInfo) }
        notifyLoaded(adView.responseInfo, logInfo, ecpm = null)
    }

    private fun adListener(adView: AdManagerAdView) = object : AdListener() {
        override fun onAdLoaded() = adLoaded(adView)

        override fun onAdFailedToLoad(adError: LoadAdError) = notifyLoadFailure(adError, loadParams, logInfo)

        override fun onAdImpression() {
            // After an impression the view can no longer be cached.
            impressed = true
            notifyNetworkImpression(logInfo, false)
        }

        override fun onAdClicked() = notifyClicked(logInfo)

        override fun onAdOpened() = notifyShown(logInfo)

        override fun onAdClosed() = notifyDismissed(logInfo)
    }

    /**
     * A loaded banner that made no impression goes back to the cache for the next load of its
     * placement; any other is destroyed.
     */
    override fun destroy() {
        adView?.let {
            // Example: with caching on and placement_id p1, a banner that loaded but was never
            // seen goes into the cache under p1 and is handed to the next load of p1. A failed or
            // seen banner is destroyed.
            if (loaded && !impressed && cacheKey != null) {
                cache.put(it, cacheKey)
            } else {
                it.destroy()
            }
        }
        adView = null
        view = null
    }

    private companion object {
        /**
         * Shared by all banner adapters in the process, so a banner cached by one is reused by
         * another with the same placement.
         */
        val cache = ResultCache<AdManagerAdView>()
    }
}
