/*
 * Wraps a BidMachine InterstitialAd behind the InterstitialAdapter base class, which supplies
 * loadListener and showListener. onLoad creates the ad, attaches the listener and loads the
 * prepared InterstitialRequest. isReady and onShowed act on that ad only after onLoad has created
 * it. The SDK callbacks map directly onto listener calls, with two exceptions: an impression
 * reports both onShowed and onNetworkImpression, and an expiry is reported as a show failure.
 */
package com.drabenex.xmediator.mediation.stack.adapter.mediation

import android.app.Activity
import android.content.Context
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.stack.utils.stack
import io.bidmachine.interstitial.InterstitialAd
import io.bidmachine.interstitial.InterstitialListener
import io.bidmachine.interstitial.InterstitialRequest
import io.bidmachine.utils.BMError

internal class StackInterstitialAdapter(
    private val interstitialRequest: InterstitialRequest,
    private val applicationContext: Context
) : InterstitialAdapter() {

    private var interstitialAd: InterstitialAd? = null

    override fun isReady(): Boolean {
        // This returns false until onLoad has created the ad, then defers to the SDK's canShow.
        return interstitialAd?.canShow() ?: false
    }

    override fun onLoad() {
        // Each call builds a new ad and replaces the field, so isReady and onShowed always act on
        // the latest one.
        val ad = InterstitialAd(applicationContext)
        interstitialAd = ad
        ad.setListener(listener)
        ad.load(interstitialRequest)
    }

    override fun onShowed(activity: Activity) {
        // Nothing happens when no ad exists yet, and the activity argument is not handed to the
        // SDK.
        interstitialAd?.show()
    }

    override fun onDestroy() {
        interstitialRequest.destroy()
        interstitialAd?.destroy()
    }

    private val listener = object : InterstitialListener {
        override fun onAdLoaded(ad: InterstitialAd) {
            XMediatorLogger.debug(Category.stack) { "onLoaded" }
            loadListener?.onLoaded(AdapterLoadInfo(creativeId = interstitialRequest.auctionResult?.creativeId))
        }

        override fun onAdLoadFailed(ad: InterstitialAd, bMError: BMError) {
            XMediatorLogger.debug(Category.stack) { "onFailedToLoad: Interstitial ${bMError.code}-${bMError.message}" }
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(bMError.code, null, bMError.message))
        }

        override fun onAdShowFailed(ad: InterstitialAd, bMError: BMError) {
            XMediatorLogger.error(Category.stack) { "onFailedToShow: Interstitial ${bMError.code}-${bMError.message}" }
            showListener?.onFailedToShow(AdapterShowError.ShowFailed(bMError.code, bMError.message))
        }

        override fun onAdImpression(ad: InterstitialAd) {
            XMediatorLogger.debug(Category.stack) { "onNetworkImpression" }
            // The showed event is raised from the impression callback, so for each impression
            // onShowed comes before onNetworkImpression.
            showListener?.onShowed()
            showListener?.onNetworkImpression()
        }

        override fun onAdClicked(ad: InterstitialAd) {
            XMediatorLogger.debug(Category.stack) { "onClicked" }
            showListener?.onClicked()
        }

        override fun onAdClosed(ad: InterstitialAd, finished: Boolean) {
            // The finished flag is ignored, so every close reports onDismissed whether or not the
            // ad ran to the end.
            XMediatorLogger.debug(Category.stack) { "onDismissed" }
            showListener?.onDismissed()
        }

        override fun onAdExpired(ad: InterstitialAd) {
            XMediatorLogger.warning(Category.stack) {
                "onAdExpired: ${interstitialRequest.auctionResult?.creativeFormat}-${interstitialRequest.auctionResult?.id}"
            }
            // An expiry becomes a ShowFailed carrying only the name "expired", with no code or
            // message.
            showListener?.onFailedToShow(AdapterShowError.ShowFailed(errorName = "expired"))
        }
    }
}
