/*
 * Loads a BidMachine banner for an already prepared BannerRequest and relays the SDK's events to
 * the mediation listeners. load creates a BannerView, stores it both as the SDK handle and as the
 * exposed view, attaches the shared listener, then starts loading. Loaded and load-failed events
 * go to loadListener, while show-side events go to showListener. destroy releases the request and
 * the view and clears view.
 */
package com.drabenex.xmediator.mediation.stack.adapter.mediation

import android.content.Context
import android.view.View
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.stack.utils.stack
import io.bidmachine.banner.BannerListener
import io.bidmachine.banner.BannerRequest
import io.bidmachine.banner.BannerView
import io.bidmachine.utils.BMError

internal class StackBannerAdapter(
    private val bannerRequest: BannerRequest,
    private val applicationContext: Context
) : BannerAdapter {

    /**
     * This is kept apart from view, which is typed as a plain View, so destroy can call
     * BannerView.destroy directly.
     */
    private var bannerView: BannerView? = null
    override var view: View? = null
    override var showListener: AdapterShowListener? = null
    override var loadListener: LoadableListener? = null
    /**
     * Left true; impressions are forwarded from onAdImpression to showListener.
     */
    override var networkImpressionAware: Boolean = true

    override fun destroy() {
        bannerRequest.destroy()
        bannerView?.destroy()
        view = null
    }

    override fun load() {
        // Each call creates a fresh BannerView and overwrites both view and bannerView with it.
        view = BannerView(applicationContext).also { bannerView = it }
        bannerView?.let {
            // The listener is attached before load(bannerRequest) so that the load outcome reaches
            // it.
            it.setListener(listener)
            it.load(bannerRequest)
        }
    }

    /**
     * Although declared below load, this property is initialized during construction, so it is
     * already non-null whenever load runs.
     */
    private val listener = object : BannerListener {
        override fun onAdLoaded(bannerView: BannerView) {
            XMediatorLogger.debug(Category.stack) { "onLoaded" }
            // creativeId comes from the request's auction result and is null when that result is
            // absent.
            loadListener?.onLoaded(AdapterLoadInfo(creativeId = bannerRequest.auctionResult?.creativeId))
        }

        override fun onAdLoadFailed(bannerView: BannerView, bMError: BMError) {
            XMediatorLogger.debug(Category.stack) { "onFailedToLoad: Banner ${bMError.code}-${bMError.message}" }
            // A load failure passes on the SDK code and message, with null as the middle argument.
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(bMError.code, null, bMError.message))
        }

        override fun onAdShowFailed(bannerView: BannerView, bMError: BMError) {
            XMediatorLogger.error(Category.stack) { "onFailedToShow: Banner ${bMError.code}-${bMError.message}" }
            showListener?.onFailedToShow(AdapterShowError.ShowFailed(bMError.code, bMError.message))
        }

        override fun onAdImpression(bannerView: BannerView) {
            XMediatorLogger.debug(Category.stack) { "onNetworkImpression" }
            showListener?.onNetworkImpression()
        }

        override fun onAdClicked(bannerView: BannerView) {
            XMediatorLogger.debug(Category.stack) { "onClicked" }
            showListener?.onClicked()
        }

        // Expiry is only logged here; neither listener is notified.
        override fun onAdExpired(bannerView: BannerView) {
            XMediatorLogger.warning(Category.stack) {
                "onAdExpired: ${bannerRequest.auctionResult?.creativeFormat}-${bannerRequest.auctionResult?.id}"
            }
        }
    }
}
