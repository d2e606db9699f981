/*
 * Adapts the SDK's interstitial ad to the mediation InterstitialAdapter contract. onLoad builds
 * the ad unit id, creates a fresh ad bound to one shared listener and starts loading. The listener
 * then forwards SDK callbacks to the inherited loadListener or showListener. isReady and onShowed
 * act on the last created ad, and onDestroy drops it.
 */
package com.drabenex.xmediator.mediation.ogury

import android.app.Activity
import android.content.Context
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.ogury.utils.ogury
import com.ogury.ad.OguryAdError
import com.ogury.ad.OguryInterstitialAd
import com.ogury.ad.OguryInterstitialAdListener

internal class OguryInterstitialAdapter(
    private val loadParams: OguryLoadParams,
    private val applicationContext: Context
) : InterstitialAdapter() {

    private var ad: OguryInterstitialAd? = null


    /**
     * Created once per adapter and reused for every ad instance, so callbacks reach whatever
     * listeners the base class holds at call time. Null listeners are skipped through safe calls.
     */
    private val interstitialListener =
        object : OguryInterstitialAdListener {
            private fun clickedMessage() = "Interstitial - onAdClicked"

            private fun closedMessage() = "Interstitial - onAdClosed"

            private fun loadErrorMessage(adError: OguryAdError) =
                "Interstitial - load onAdError: ${adError.code} - ${adError.message}"

            private fun showErrorMessage(adError: OguryAdError) =
                "Interstitial - show onAdError: ${adError.code} - ${adError.message}"

            private fun impressionMessage() = "Interstitial - onAdImpression"

            private fun loadedMessage() = "Interstitial - onAdLoaded"

            override fun onAdClicked(interstitialAd: OguryInterstitialAd) {
                XMediatorLogger.debug(Category.ogury) { clickedMessage() }
                showListener?.onClicked()
            }
            override fun onAdClosed(interstitialAd: OguryInterstitialAd) {
                XMediatorLogger.debug(Category.ogury) { closedMessage() }
                showListener?.onDismissed()
            }
            // Routes by error type. Load errors fail the load and show errors fail the show, each
            // carrying the SDK error code.
            override fun onAdError(interstitialAd: OguryInterstitialAd, error: OguryAdError) {
                when (error.type) {
                    OguryAdError.Type.LOAD_ERROR -> {
                        XMediatorLogger.info(Category.ogury) { loadErrorMessage(error) }
                        loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(error.code))
                    }
                    OguryAdError.Type.SHOW_ERROR -> {
                        XMediatorLogger.warning(Category.ogury) { showErrorMessage(error) }
                        showListener?.onFailedToShow(AdapterShowError.ShowFailed(error.code))
                    }
                }
            }
            // A single impression callback reports both the show and the network impression to the
            // show listener.
            override fun onAdImpression(interstitialAd: OguryInterstitialAd) {
                XMediatorLogger.info(Category.ogury) { impressionMessage() }
                showListener?.onShowed()
                showListener?.onNetworkImpression()
            }
            override fun onAdLoaded(interstitialAd: OguryInterstitialAd) {
                XMediatorLogger.info(Category.ogury) { loadedMessage() }
                loadListener?.onLoaded()
            }
        }


    /**
     * False when no ad has been created yet or after onDestroy.
     */
    override fun isReady(): Boolean = ad?.isLoaded ?: false

    override fun onDestroy() {
        // Detaching the listener means the dropped ad no longer holds a reference to this
        // adapter's callbacks.
        ad?.listener = null
        ad = null
    }

    override fun onLoad() {
        val adunitId = buildAdunitId()
        XMediatorLogger.debug(Category.ogury) { buildLoadingMessage(adunitId) }

        // Each load creates a new ad and replaces the previous reference. The listener is attached
        // before load() so the load callbacks have a receiver.
        OguryInterstitialAd(applicationContext, adunitId).also {
            it.listener = interstitialListener
            ad = it
        }.load()
    }

    /**
     * In test mode a suffix is appended, for example "abc" becomes "abc_test". Otherwise the id is
     * used as given.
     */
    private fun buildAdunitId(): String = loadParams.adunitId.run {
        if (loadParams.test) "${this}_test"
        else this
    }
    private fun buildLoadingMessage(adUnitId: String) = "Interstitial - Loading adunit $adUnitId"

    override fun onShowed(activity: Activity) {
        // Does nothing if no ad was created or the adapter was destroyed. The activity argument is
        // not used.
        ad?.show()
    }
}
