/*
 * Wraps an interstitial already obtained from a Pangle bid so the mediation layer can load, show
 * and destroy it. onLoad reports the win with the price Pangle attached to the ad, then signals
 * loadListener. onShowed attaches the interaction listener and shows the ad in the given activity,
 * and onDestroy detaches that listener again. Show, click and dismiss events from Pangle are
 * forwarded to showListener.
 */
package com.drabenex.xmediator.mediation.pangle.adapter.bidder

import android.app.Activity
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.pangle.utils.pangleBidding

class PangleInterstitialC2SRender(private val interstitialAd: PAGInterstitialAd) :
    InterstitialAdapter() {
    private val label = "Interstitial"

    private fun createInteractionListener(): PAGInterstitialAdInteractionListener =
        object : PAGInterstitialAdInteractionListener {
            override fun onAdShowed() {
                XMediatorLogger.debug(Category.pangleBidding) { "$label: onAdShowed" }
                showListener?.onShowed()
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

    /**
     * Readiness is reported unconditionally, and no SDK state is checked.
     */
    override fun isReady(): Boolean = true

    override fun onDestroy() {
        XMediatorLogger.debug(Category.pangleBidding) { "$label: onDestroy" }
        // Detaching the listener stops later Pangle callbacks from reaching showListener, but the
        // ad object itself is not destroyed here.
        interstitialAd.setAdInteractionListener(null)
    }

    override fun onLoad() {
        // Reports the winning bid price back to Pangle
        val price = interstitialAd.mediaExtraInfo["price"] as? Double
        // A missing or non-Double price is reported to win as null.
        interstitialAd.win(price)
        loadListener?.onLoaded()
    }

    override fun onShowed(activity: Activity) {
        // The listener is set before show so that the first onAdShowed callback reaches
        // showListener.
        interstitialAd.setAdInteractionListener(createInteractionListener())
        interstitialAd.show(activity)
    }
}
