/*
 * Wraps a Facebook AdView as a banner. load creates the view, exposes it through view, and starts
 * the load with a config that attaches one shared listener and, when present, the bid payload.
 * That listener turns Facebook load, error, click and impression callbacks into calls on
 * loadListener and showListener, which must be set before the matching callbacks fire or those
 * events are dropped. destroy releases the view.
 */
package com.drabenex.xmediator.mediation.facebook

import android.content.Context
import android.view.View
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.facebook.utils.facebook
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdView

internal class FacebookBannerAdapter(
    private val applicationContext: Context,
    private val params: FacebookLoadParams
) : BannerAdapter {

    override var view: View? = null

    /**
     * True because onLoggingImpression forwards the network's impression to showListener.
     */
    override var networkImpressionAware: Boolean = true
    override var showListener: AdapterShowListener? = null
    override var loadListener: LoadableListener? = null

    private var adView: AdView? = null

    /**
     * A single listener is attached to every load config. It reads the listener fields when a
     * callback fires, so listeners set after load still get later events.
     */
    private val adListener = object : AdListener {
        override fun onAdLoaded(ad: Ad) {
            XMediatorLogger.debug(Category.facebook) { "Banner onAdLoaded placement ${params.placementId}" }
            loadListener?.onLoaded(AdapterLoadInfo())
        }

        override fun onError(ad: Ad?, error: AdError) {
            XMediatorLogger.info(Category.facebook) { "Banner onError placement ${params.placementId} with ${error.errorCode}/${error.errorMessage}" }
            // Only the Facebook error code is passed on inside RequestFailed; the message is only
            // logged.
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(error.errorCode))
        }

        override fun onAdClicked(ad: Ad?) {
            XMediatorLogger.debug(Category.facebook) { "Banner onAdClicked placement ${params.placementId}" }
            showListener?.onClicked()
        }

        override fun onLoggingImpression(ad: Ad?) {
            XMediatorLogger.debug(Category.facebook) { "Banner onLoggingImpression placement ${params.placementId}" }
            showListener?.onNetworkImpression()
        }
    }

    private fun buildLoadConfig(adView: AdView, bidPayload: String?): AdView.AdViewLoadConfig {
        XMediatorLogger.debug(Category.facebook) { "Banner buildLoadAdConfig placement ${params.placementId} with payload $bidPayload" }

        return adView
            .buildLoadAdConfig()
            .apply {
                withAdListener(adListener)
                // Without a payload the config carries no bid.
                if (bidPayload != null) withBid(bidPayload)
            }
            .build()
    }

    override fun load() {
        XMediatorLogger.debug(Category.facebook) { "Banner call load placement ${params.placementId}" }

        // Each call creates a new AdView from the placement id and payload, replacing the earlier
        // reference in both adView and view.
        adView = AdView(applicationContext, params.placementId, params.payload)
        view = adView

        adView?.let { it.loadAd(buildLoadConfig(it, params.payload)) }
    }

    override fun destroy() {
        XMediatorLogger.debug(Category.facebook) { "Banner call destroy placement ${params.placementId}" }

        // Does nothing when load was never called.
        adView?.destroy()
    }
}
