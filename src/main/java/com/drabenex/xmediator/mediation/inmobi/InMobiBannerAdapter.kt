/*
 * Wraps one InMobiBanner per load and turns the SDK's banner callbacks into calls on the mediation
 * listeners. load builds and configures the banner, publishes it as view and starts the request.
 * The bannerListener then reports the result to loadListener, and clicks and impressions to
 * showListener. Both listeners are read when each callback fires, so a listener that is still null
 * at that moment misses the event. destroy releases the banner and clears view.
 */
package com.drabenex.xmediator.mediation.inmobi

import android.app.Application
import android.view.View
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.inmobi.utils.inMobi
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiBanner
import com.inmobi.ads.listeners.BannerAdEventListener

/**
 * InMobi banner of the requested size, without auto refresh. Impressions come from the SDK's
 * onAdImpression and are forwarded as onNetworkImpression.
 */
class InMobiBannerAdapter(
    private val application: Application,
    private val inMobiLoadParams: InMobiLoadParams,
    private val bannerSize: BannerSize,
) : BannerAdapter {

    override var loadListener: LoadableListener? = null
    override var showListener: AdapterShowListener? = null
    override var view: View? = null
    /**
     * True pairs with onAdImpression below, which is the only path that calls onNetworkImpression.
     */
    override var networkImpressionAware: Boolean = true

    private var banner: InMobiBanner? = null

    override fun load() {
        XMediatorLogger.debug(Category.inMobi) { "load placementId:${inMobiLoadParams.placementId}" }
        val newBanner = InMobiBanner(application, inMobiLoadParams.placementId)
        newBanner.setEnableAutoRefresh(false)
        newBanner.setBannerSize(bannerSize.width, bannerSize.height)
        newBanner.setListener(bannerListener)
        banner = newBanner
        // view is set before the load finishes, so a host may hold the banner while it is still
        // empty.
        view = newBanner
        newBanner.load()
    }

    /**
     * Repeated calls, or a call before load, only log, because banner is null then.
     */
    override fun destroy() {
        XMediatorLogger.debug(Category.inMobi) { "destroy placementId:${inMobiLoadParams.placementId}" }
        banner?.destroy()
        banner = null
        view = null
    }

    /**
     * This property is initialized in the constructor, so it exists before load() can use it even
     * though it is declared below.
     */
    private val bannerListener = object : BannerAdEventListener() {
        override fun onAdLoadSucceeded(inMobiBanner: InMobiBanner, adMetaInfo: AdMetaInfo) {
            XMediatorLogger.debug(Category.inMobi) { "onAdLoaded placementId:${inMobiLoadParams.placementId}" }
            loadListener?.onLoaded()
        }

        override fun onAdLoadFailed(inMobiBanner: InMobiBanner, status: InMobiAdRequestStatus) {
            // The numeric status code becomes errorName as text, and the SDK message becomes
            // errorMessage.
            XMediatorLogger.warning(Category.inMobi) { "onFailedToLoad placementId:${inMobiLoadParams.placementId}: with code ${status.statusCode} -> ${status.message}" }
            loadListener?.onFailedToLoad(
                AdapterLoadError.RequestFailed(
                    errorName = status.statusCode.toString(),
                    errorMessage = status.message
                )
            )
        }

        override fun onAdImpression(inMobiBanner: InMobiBanner) {
            XMediatorLogger.debug(Category.inMobi) { "onImpressionRecorded placementId:${inMobiLoadParams.placementId}" }
            showListener?.onNetworkImpression()
        }

        override fun onAdClicked(inMobiBanner: InMobiBanner, map: MutableMap<Any, Any>?) {
            XMediatorLogger.debug(Category.inMobi) { "onAdClicked placementId:${inMobiLoadParams.placementId}" }
            showListener?.onClicked()
        }
    }
}
