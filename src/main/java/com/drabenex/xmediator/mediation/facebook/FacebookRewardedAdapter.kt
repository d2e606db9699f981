/*
 * Adapts a Facebook Audience Network rewarded video ad to the mediation RewardedAdapter contract.
 * onLoad creates the ad for the placement and starts loading it with a config that carries an
 * inner listener and, when present, a bid payload. That listener turns SDK callbacks into calls on
 * the inherited load, show and reward listeners. isReady, onShowed and onDestroy use the ad object
 * that onLoad assigns, so onLoad must run first.
 */
package com.drabenex.xmediator.mediation.facebook

import android.app.Activity
import android.content.Context

import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.facebook.utils.facebook
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.RewardedVideoAd
import com.facebook.ads.RewardedVideoAdListener

internal class FacebookRewardedAdapter(private val applicationContext: Context, private val loadParams: FacebookLoadParams) : RewardedAdapter() {

    /**
     * Assigned only in onLoad; as a lateinit property, reading it before then throws.
     */
    private lateinit var rewardedVideoAd: RewardedVideoAd

    override fun isReady(): Boolean =
        rewardedVideoAd.isAdLoaded && !rewardedVideoAd.isAdInvalidated

    override fun onDestroy() {
        XMediatorLogger.debug(Category.facebook) { "Rewarded call destroy placement ${loadParams.placementId}" }
        rewardedVideoAd.destroy()
    }

    override fun onLoad() {
        XMediatorLogger.debug(Category.facebook) { "Rewarded call onLoad placement ${loadParams.placementId}" }
        // Each load builds a fresh ad object for the configured placement.
        rewardedVideoAd = RewardedVideoAd(applicationContext, loadParams.placementId)

        val loadAdConfig = createLoadConfig(rewardedVideoAd, loadParams.payload)

        rewardedVideoAd.loadAd(loadAdConfig)
    }

    private fun createLoadConfig(rewardedVideoAd: RewardedVideoAd, payload: String?): RewardedVideoAd.RewardedVideoLoadAdConfig {
        XMediatorLogger.debug(Category.facebook) { "Rewarded buildLoadAdConfig placement ${loadParams.placementId} with payload $payload" }
        val loadAdConfig = rewardedVideoAd
            .buildLoadAdConfig()
            .withAdListener(RewardedListener())

        // With a payload the request loads that bid; with null it is a plain placement load.
        payload?.let {
            loadAdConfig.withBid(it)
        }

        return loadAdConfig.build()
    }

    override fun onShowed(activity: Activity) {
        XMediatorLogger.debug(Category.facebook) { "Rewarded call onShowed placement ${loadParams.placementId}" }

        // A false return means nothing will be displayed, so the failure is reported here at once
        // rather than through a listener callback.
        if (!rewardedVideoAd.show()) {
            XMediatorLogger.info(Category.facebook) { "Rewarded onError placement ${loadParams.placementId} with show false" }
            showListener?.onFailedToShow(AdapterShowError.ShowFailed(errorName = "fail_to_show"))
        }
    }

    private inner class RewardedListener : RewardedVideoAdListener {
        override fun onError(ad: Ad, adError: AdError) {
            XMediatorLogger.info(Category.facebook) { "Rewarded onError placement ${loadParams.placementId} with ${adError.errorCode}/${adError.errorMessage}" }

            // An error while only a load listener is attached becomes RequestFailed with the SDK
            // code; once a show listener exists, the same code is sent as ShowFailed.
            if (isLoadListenerOnly()) {
                loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(errorCode = adError.errorCode))
            } else {
                showListener?.onFailedToShow(AdapterShowError.ShowFailed(errorCode = adError.errorCode))
            }
        }

        override fun onAdLoaded(ad: Ad) {
            XMediatorLogger.debug(Category.facebook) { "Rewarded onAdLoaded placement ${loadParams.placementId}" }
            loadListener?.onLoaded(AdapterLoadInfo())
        }

        override fun onAdClicked(ad: Ad) {
            XMediatorLogger.debug(Category.facebook) { "Rewarded onAdClicked placement ${loadParams.placementId}" }
            showListener?.onClicked()
        }

        override fun onLoggingImpression(ad: Ad) {
            XMediatorLogger.debug(Category.facebook) { "Rewarded onLoggingImpression placement ${loadParams.placementId}" }
            // The SDK impression callback is treated as the display signal, so it fires both the
            // shown and the network impression events, in that order.
            showListener?.onShowed()
            showListener?.onNetworkImpression()
        }

        override fun onRewardedVideoClosed() {
            XMediatorLogger.debug(Category.facebook) { "Rewarded onRewardedVideoClosed placement ${loadParams.placementId}" }
            showListener?.onDismissed()
        }

        /**
         * The reward follows video completion, while closing the video only dismisses it.
         */
        override fun onRewardedVideoCompleted() {
            XMediatorLogger.debug(Category.facebook) { "Rewarded onRewardedVideoCompleted placement ${loadParams.placementId}" }
            rewardListener?.onEarnReward()
        }
    }

    /**
     * If both listeners are null this returns false, and the error goes to the absent show
     * listener and is dropped.
     */
    private fun isLoadListenerOnly(): Boolean {
        return showListener == null && loadListener != null
    }
}
