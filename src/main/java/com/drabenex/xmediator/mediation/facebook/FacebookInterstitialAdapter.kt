/*
 * Adapts a Facebook Audience Network interstitial to the mediation InterstitialAdapter contract.
 * onLoad creates an InterstitialAd for the configured placement, builds a load config that
 * attaches a callback bridge and an optional bid payload, then starts the load. The bridge
 * forwards SDK callbacks to loadListener or showListener, and picks between them for errors.
 * isReady, onShowed and onDestroy all read the lateinit interstitialAd, so onLoad must run before
 * any of them.
 */
package com.drabenex.xmediator.mediation.facebook

import android.app.Activity
import android.content.Context
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.facebook.utils.facebook
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener

internal class FacebookInterstitialAdapter(
    private val applicationContext: Context,
    private val loadParams: FacebookLoadParams
) :
    InterstitialAdapter() {

    /**
     * Assigned only in onLoad; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var interstitialAd: InterstitialAd

    override fun isReady(): Boolean =
        interstitialAd.run {
            // Ready needs both a completed load and an ad the SDK has not since invalidated.
            isAdLoaded && !isAdInvalidated
        }

    override fun onDestroy() {
        XMediatorLogger.debug(Category.facebook) { "Interstitial call destroy placement ${loadParams.placementId}" }
        interstitialAd.destroy()
    }

    override fun onLoad() {
        XMediatorLogger.debug(Category.facebook) { "Interstitial call onLoad placement ${loadParams.placementId}" }
        // Each call creates a new ad object and reassigns the field.
        interstitialAd = InterstitialAd(applicationContext, loadParams.placementId)
        // The config has to be built before loadAd because it carries the listener that reports
        // the load result.
        val loadConfig = buildLoadConfig(interstitialAd, loadParams.payload)
        interstitialAd.loadAd(loadConfig)
    }

    override fun onShowed(activity: Activity) {
        XMediatorLogger.debug(Category.facebook) { "Interstitial call onShowed placement ${loadParams.placementId}" }

        // A false return is reported at once as a failure named fail_to_show; a true return leaves
        // the outcome to the listener callbacks below.
        val wasShowedAndReturnResult = interstitialAd.show()
        if (!wasShowedAndReturnResult) {
            XMediatorLogger.info(Category.facebook) { "Interstitial onError placement ${loadParams.placementId} with fail to show $wasShowedAndReturnResult" }
            showListener?.onFailedToShow(AdapterShowError.ShowFailed(errorName = "fail_to_show"))
        }
    }

    /**
     * Registers the callback bridge and, when a payload exists, the bid, then builds the config
     * passed to loadAd.
     */
    private fun buildLoadConfig(ad: InterstitialAd, payload: String?): InterstitialAd.InterstitialLoadAdConfig {
        XMediatorLogger.debug(Category.facebook) { "Interstitial buildLoadAdConfig placement ${loadParams.placementId} with payload $payload" }

        val builder = ad.buildLoadAdConfig()
        builder.withAdListener(
            object : InterstitialAdListener {
                override fun onInterstitialDisplayed(ad: Ad) {
                    XMediatorLogger.debug(Category.facebook) { "Interstitial onInterstitialDisplayed placement ${loadParams.placementId}" }
                    showListener?.onShowed()
                }

                override fun onAdClicked(ad: Ad) {
                    XMediatorLogger.debug(Category.facebook) { "Interstitial onAdClicked placement ${loadParams.placementId}" }
                    showListener?.onClicked()
                }

                override fun onInterstitialDismissed(ad: Ad) {
                    XMediatorLogger.debug(Category.facebook) { "Interstitial onInterstitialDismissed placement ${loadParams.placementId}" }
                    showListener?.onDismissed()
                }

                override fun onAdLoaded(ad: Ad) {
                    XMediatorLogger.debug(Category.facebook) { "Interstitial onAdLoaded placement ${loadParams.placementId}" }
                    loadListener?.onLoaded(AdapterLoadInfo())
                }

                override fun onError(ad: Ad, adError: AdError) {
                    XMediatorLogger.info(Category.facebook) {
                        "Interstitial onError placement ${loadParams.placementId} with ${adError.errorCode}/${adError.errorMessage}"
                    }
                    // With only loadListener set, the error is a load failure; once showListener
                    // is attached it is a show failure. If both are null, the show branch runs and
                    // the safe call does nothing.
                    if (isLoadingOnly) {
                        loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(adError.errorCode))
                    } else {
                        showListener?.onFailedToShow(AdapterShowError.ShowFailed(adError.errorCode))
                    }
                }

                override fun onLoggingImpression(ad: Ad) {
                    XMediatorLogger.debug(Category.facebook) { "Interstitial onLoggingImpression placement ${loadParams.placementId}" }
                    // Impression logging is reported separately from onInterstitialDisplayed,
                    // which maps to onShowed.
                    showListener?.onNetworkImpression()
                }

            }
        )
        // A null payload loads the placement without a bid.
        if (payload != null) {
            builder.withBid(payload)
        }
        return builder.build()
    }

    // An error with no show listener attached yet belongs to the load phase
    private val isLoadingOnly: Boolean
        get() = showListener == null && loadListener != null
}
