/*
 * Turns a banner already obtained from a Pangle bid into a displayable view. load reports the win
 * with the price the SDK attached to the ad, wires the interaction listener, publishes the SDK's
 * banner view and only then signals loadListener. Clicks and dismissals are forwarded to
 * showListener, while show events are only logged.
 */
package com.drabenex.xmediator.mediation.pangle.adapter.bidder

import android.view.View
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionListener
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.pangle.utils.pangleBidding

internal class PangleBannerC2SRender(private val bannerAd: PAGBannerAd) : BannerAdapter {
    private val label = "Banner"
    override var view: View? = null
    override var showListener: AdapterShowListener? = null
    override var networkImpressionAware: Boolean = false
    override var loadListener: LoadableListener? = null

    /**
     * Cleanup is handed entirely to the Pangle ad object.
     */
    override fun destroy() {
        bannerAd.destroy()
    }

    private fun createInteractionListener(): PAGBannerAdInteractionListener =
        object : PAGBannerAdInteractionListener {
            override fun onAdShowed() {
                XMediatorLogger.debug(Category.pangleBidding) { "$label: onAdShowed" }
            }

            override fun onAdClicked() {
                XMediatorLogger.debug(Category.pangleBidding) { "$label: onAdClicked" }
                showListener?.onClicked()
            }

            override fun onAdDismissed() {
                XMediatorLogger.debug(Category.pangleBidding) { "$label: onAdDismissed" }
                showListener?.onDismissed()
            }
        }

    override fun load() {
        // Reports the winning bid price back to Pangle before rendering
        val price = bannerAd.mediaExtraInfo["price"] as? Double
        // A missing or non-Double price is passed to win as null.
        bannerAd.win(price)
        // The listener is attached before the view is exposed, so clicks on the displayed banner
        // reach showListener.
        bannerAd.setAdInteractionListener(createInteractionListener())
        // view is assigned before onLoaded so that anything reacting to the load finds the banner
        // view already set.
        view = bannerAd.bannerView
        loadListener?.onLoaded()
    }
}
