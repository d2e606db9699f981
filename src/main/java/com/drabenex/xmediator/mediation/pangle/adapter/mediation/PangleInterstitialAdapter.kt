/*
 * Wraps a PAG SDK interstitial ad behind the InterstitialAdapter contract. onLoad requests an ad
 * for the configured placement, and the load listener stores the returned ad, which makes isReady
 * true, before it signals loadListener. onShowed attaches a fresh interaction listener and shows
 * the stored ad, so showed, clicked and dismissed events go to showListener. onDestroy detaches
 * that listener and drops the ad, so onLoad must run again before another show.
 */
package com.drabenex.xmediator.mediation.pangle.adapter.mediation

import android.app.Activity
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.pangle.entities.PangleLoadParams
import com.drabenex.xmediator.mediation.pangle.utils.pangle

internal class PangleInterstitialAdapter(
    private val pangleLoadParams: PangleLoadParams
) : InterstitialAdapter() {

    /**
     * Set only by the successful load callback and cleared by onDestroy; non-null means an ad is
     * available to show.
     */
    private var interstitialAd: PAGInterstitialAd? = null

    override fun isReady(): Boolean = interstitialAd != null

    /**
     * The result does not come back from this call: it arrives later through the callbacks built
     * by createLoadListener.
     */
    override fun onLoad() {
        XMediatorLogger.debug(Category.pangle) { loadMessage(this) }
        PAGInterstitialAd.loadAd(
            pangleLoadParams.placementId,
            PAGInterstitialRequest(),
            createLoadListener()
        )
    }

    override fun onShowed(activity: Activity) {
        XMediatorLogger.debug(Category.pangle) { showedMessage(this) }
        // With no stored ad nothing is shown and no showListener event follows; the listener is
        // attached before show so events from this showing are forwarded.
        interstitialAd?.let {
            it.setAdInteractionListener(createInteractionListener())
            it.show(activity)
        }
    }

    override fun onDestroy() {
        XMediatorLogger.debug(Category.pangle) { destroyMessage(this) }
        // Detaching before dropping the ad stops later SDK callbacks from reaching showListener
        // through this adapter.
        interstitialAd?.setAdInteractionListener(null)
        interstitialAd = null
    }

    private fun createLoadListener() =
        object : PAGInterstitialAdLoadListener {
            override fun onAdLoaded(ad: PAGInterstitialAd) {
                XMediatorLogger.info(Category.pangle) { loadedMessage(this@PangleInterstitialAdapter) }
                interstitialAd = ad
                loadListener?.onLoaded()
            }

            // The SDK code and message pass unchanged into a RequestFailed error, and a null
            // message stays null; loadListener hears of the failure before it is logged.
            override fun onError(code: Int, message: String?) {
                loadListener?.onFailedToLoad(
                    AdapterLoadError.RequestFailed(
                        errorMessage = message,
                        errorCode = code
                    )
                )
                XMediatorLogger.warning(Category.pangle) { loadFailMessage(code, message) }
            }
        }

    private fun createInteractionListener() =
        object : PAGInterstitialAdInteractionListener {
            override fun onAdShowed() {
                XMediatorLogger.debug(Category.pangle) { showedLogMessage(this@PangleInterstitialAdapter) }
                showListener?.onShowed()
            }

            override fun onAdClicked() {
                XMediatorLogger.debug(Category.pangle) { clickedMessage(this@PangleInterstitialAdapter) }
                showListener?.onClicked()
            }

            override fun onAdDismissed() {
                XMediatorLogger.debug(Category.pangle) { dismissedMessage(this@PangleInterstitialAdapter) }
                showListener?.onDismissed()
            }
        }

    /**
     * Prefix read by the log helpers below, which take it from their adapter argument; every call
     * site passes this adapter, so loadMessage yields "Interstitial: onLoad".
     */
    private val adType: String = "Interstitial"

    private fun loadMessage(adapter: PangleInterstitialAdapter) = "${adapter.adType}: onLoad"

    private fun showedMessage(adapter: PangleInterstitialAdapter) = "${adapter.adType}: onShowed"

    private fun destroyMessage(adapter: PangleInterstitialAdapter) = "${adapter.adType}: onDestroy"

    /**
     * This helper writes the prefix out instead of reading adType; code 3 with a null message
     * gives "Interstitial: load fail Code: 3 Message: null".
     */
    private fun loadFailMessage(code: Int, message: String?): String =
        "Interstitial: load fail Code: $code Message: $message"

    private fun showedLogMessage(adapter: PangleInterstitialAdapter) =
        "${adapter.adType}: onAdShowed"

    private fun clickedMessage(adapter: PangleInterstitialAdapter) =
        "${adapter.adType}: onAdClicked"

    private fun loadedMessage(adapter: PangleInterstitialAdapter) = "${adapter.adType}: onAdLoaded"

    private fun dismissedMessage(adapter: PangleInterstitialAdapter) =
        "${adapter.adType}: onAdDismissed"
}
