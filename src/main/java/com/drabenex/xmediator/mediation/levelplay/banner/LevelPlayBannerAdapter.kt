/*
 * Wraps a LevelPlay banner view behind the BannerAdapter interface. load picks a context and
 * builds the view with size, floor and placement. It then applies any pending APS data for the
 * slot, sets autorefresh, publishes the view and starts the load. The inner Listener turns
 * LevelPlay callbacks into load and show listener calls. On a successful load the adapter
 * registers with LevelPlayBannerHandler under the auction id, so a later impression is routed back
 * to onAdImpression. destroy removes that registration and destroys the view.
 */
package com.drabenex.xmediator.mediation.levelplay.banner

import android.app.Activity
import android.app.Application
import android.content.ContextWrapper
import android.view.View
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.levelplay.LevelPlayLoadParams
import com.drabenex.xmediator.mediation.levelplay.LevelPlayToggles
import com.drabenex.xmediator.mediation.levelplay.getEcpm
import com.drabenex.xmediator.mediation.levelplay.levelPlay
import com.drabenex.xmediator.mediation.levelplay.toAdapterImpressionInfo
import com.drabenex.xmediator.mediation.levelplay.toExtrasMap
import com.drabenex.xmediator.mediation.levelplay.toLevelPlayAdSize
import com.drabenex.xmediator.mediation.levelplay.aps.LevelPlayMediationAPS
import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.banner.LevelPlayBannerAdView
import com.unity3d.mediation.banner.LevelPlayBannerAdViewListener
import com.unity3d.mediation.impression.LevelPlayImpressionData
import java.lang.ref.WeakReference

class LevelPlayBannerAdapter(
    private val activityWeakReference: WeakReference<Activity>,
    private val application: Application,
    private val bannerSize: BannerSize,
    private val loadParams: LevelPlayLoadParams
) : BannerAdapter {

    /**
     * One listener instance is attached to every view this adapter creates, and it reads
     * loadListener and showListener only when a callback fires.
     */
    private val bannerListener = Listener()

    override var view: View? = null

    private var bannerAdView: LevelPlayBannerAdView? = null

    override var loadListener: LoadableListener? = null
    override var showListener: AdapterShowListener? = null
    /**
     * Impressions reach showListener only through onAdImpression, which is fed by
     * LevelPlayBannerHandler; onAdDisplayed just logs.
     */
    override var networkImpressionAware: Boolean = true

    override fun destroy() {
        XMediatorLogger.debug(Category.levelPlay) { destroyLogMessage() }
        // Unregistering first drops every auction id mapped to this adapter, so an impression
        // arriving after destroy is not routed here.
        LevelPlayBannerHandler.unregister(this)
        bannerAdView?.destroy()
        bannerAdView = null
    }

    override fun load() {
        XMediatorLogger.debug(Category.levelPlay) { loadLogMessage() }

        // With the toggle on, the banner needs a live Activity. If the weak reference was cleared,
        // load fails with MISSING_ACTIVITY and returns before any view is created. With the toggle
        // off, the Application context is used.
        val context: ContextWrapper = if (LevelPlayToggles.useActivityContext) {
            activityWeakReference.get() ?: run {
                loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(null, "MISSING_ACTIVITY"))
                return
            }
        } else {
            application
        }

        val adView = LevelPlayBannerAdView(context, loadParams.adUnitId, buildConfig())
        adView.setBannerListener(bannerListener)

        // This is called before loadAd, so a pending APS response for this slot becomes LevelPlay
        // network data for this request. The response is removed as it is applied, so a second
        // load without a new response sends none.
        LevelPlayMediationAPS.setLevelPlayAPSNetworkDataFor(loadParams.apsSlotId)
        // Autorefresh is set explicitly on each new view: resumed when the load params enable it,
        // paused otherwise.
        if (loadParams.enableAutorefresh) {
            XMediatorLogger.debug(Category.levelPlay) { resumeAutoRefreshLogMessage() }
            adView.resumeAutoRefresh()
        } else {
            XMediatorLogger.debug(Category.levelPlay) { pauseAutoRefreshLogMessage() }
            adView.pauseAutoRefresh()
        }

        // The view is published before loadAd, so the caller and destroy can reach it whatever the
        // load outcome.
        bannerAdView = adView
        view = adView

        adView.loadAd()
    }

    private fun buildConfig(): LevelPlayBannerAdView.Config =
        LevelPlayBannerAdView.Config.Builder()
            .setAdSize(bannerSize.toLevelPlayAdSize())
            .apply {
                // Floor and placement are set only when present; a null value leaves the builder's
                // default.
                loadParams.priceFloor?.let {
                    setBidFloor(it)
                }
                loadParams.adSpace?.let {
                    setPlacementName(it)
                }
            }
            .build()

    /**
     * Called by LevelPlayBannerHandler when impression data carrying this adapter's auction id
     * arrives; it converts that data for showListener.
     */
    fun onAdImpression(impressionData: LevelPlayImpressionData) {
        XMediatorLogger.info(Category.levelPlay) { impressionLogMessage(impressionData) }
        showListener?.onNetworkImpression(impressionData.toAdapterImpressionInfo())
    }

    /**
     * Maps LevelPlay banner events to the mediator's callbacks: expand becomes onShowed, collapse
     * becomes onDismissed, and displayed and left-application events are only logged.
     */
    private inner class Listener : LevelPlayBannerAdViewListener {

        override fun onAdClicked(adInfo: LevelPlayAdInfo) {
            XMediatorLogger.debug(Category.levelPlay) { clickedLogMessage(adInfo) }
            showListener?.onClicked()
        }

        override fun onAdCollapsed(adInfo: LevelPlayAdInfo) {
            XMediatorLogger.debug(Category.levelPlay) { collapsedLogMessage(adInfo) }
            showListener?.onDismissed()
        }

        override fun onAdDisplayFailed(adInfo: LevelPlayAdInfo, error: LevelPlayAdError) {
            XMediatorLogger.debug(Category.levelPlay) { displayFailedLogMessage(error, adInfo) }
            // The LevelPlay error code and message are passed through unchanged.
            showListener?.onFailedToShow(AdapterShowError.ShowFailed(error.errorCode, error.errorMessage))
        }

        override fun onAdDisplayed(adInfo: LevelPlayAdInfo) {
            XMediatorLogger.debug(Category.levelPlay) { displayedLogMessage(adInfo) }
        }

        override fun onAdExpanded(adInfo: LevelPlayAdInfo) {
            XMediatorLogger.debug(Category.levelPlay) { expandedLogMessage(adInfo) }
            showListener?.onShowed()
        }

        override fun onAdLeftApplication(adInfo: LevelPlayAdInfo) {
            XMediatorLogger.debug(Category.levelPlay) { leftApplicationLogMessage(adInfo) }
        }

        override fun onAdLoadFailed(error: LevelPlayAdError) {
            XMediatorLogger.info(Category.levelPlay) { loadFailedLogMessage(error) }
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(error.errorCode, errorMessage = error.errorMessage))
        }

        override fun onAdLoaded(adInfo: LevelPlayAdInfo) {
            XMediatorLogger.info(Category.levelPlay) { loadedLogMessage(adInfo) }
            // Registering under the auction id lets a later impression for this ad be routed back
            // here. Each new load adds another auction id, and the handler removes an entry once
            // its impression is delivered.
            LevelPlayBannerHandler.registerForImpression(adInfo.auctionId, this@LevelPlayBannerAdapter)
            // The loaded ad's eCPM is carried to the load listener as extras.
            val extras = adInfo.getEcpm().toExtrasMap()
            loadListener?.onLoaded(AdapterLoadInfo(null, adInfo.adNetwork, extras))
        }
    }

    private fun destroyLogMessage() = "~Banner destroy"

    private fun loadLogMessage() = "~Banner load"

    private fun resumeAutoRefreshLogMessage() = "~Banner - Resume autorefresh"

    private fun pauseAutoRefreshLogMessage() = "~Banner - Pause autorefresh"

    private fun impressionLogMessage(impressionData: LevelPlayImpressionData) =
        "~Banner onAdImpression: $impressionData"

    private fun clickedLogMessage(adInfo: LevelPlayAdInfo) =
        "~Banner onAdClicked: $adInfo"

    private fun collapsedLogMessage(adInfo: LevelPlayAdInfo) =
        "~Banner onAdCollapsed: $adInfo"

    private fun displayFailedLogMessage(
        error: LevelPlayAdError,
        adInfo: LevelPlayAdInfo,
    ) = "~Banner onAdDisplayFailed: error=$error, adInfo=$adInfo"

    private fun displayedLogMessage(adInfo: LevelPlayAdInfo) =
        "~Banner onAdDisplayed: $adInfo"

    private fun expandedLogMessage(adInfo: LevelPlayAdInfo) =
        "~Banner onAdExpanded: $adInfo"

    private fun leftApplicationLogMessage(adInfo: LevelPlayAdInfo) =
        "~Banner onAdLeftApplication: $adInfo"

    private fun loadFailedLogMessage(error: LevelPlayAdError) =
        "~Banner onAdLoadFailed: $error"

    private fun loadedLogMessage(adInfo: LevelPlayAdInfo) =
        "~Banner onAdLoaded: $adInfo"
}
