/*
 * Loads and holds one Pangle banner for the mediation layer. load sends a request built from the
 * placement ID and the configured width and height. The result comes back through the load
 * listener. On success, the listener attaches an interaction listener, publishes the banner's
 * view, and keeps the ad for destroy before it notifies loadListener; on failure it passes the
 * SDK's code and message on as RequestFailed. Clicks and dismissals go to showListener, but
 * impressions are only logged.
 */
package com.drabenex.xmediator.mediation.pangle.adapter.mediation

import android.view.View
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionListener
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.pangle.entities.PangleLoadParams
import com.drabenex.xmediator.mediation.pangle.utils.pangle

internal class PangleBannerAdapter(
    private val pangleLoadParams: PangleLoadParams,
    private val bannerSize: BannerSize,
) : BannerAdapter {
    private val logTag = "Banner"
    /**
     * Assigned by the caller before load; every callback reaches it through a safe call, so a null
     * listener is skipped.
     */
    override var loadListener: LoadableListener? = null
    /**
     * Stays null until a load succeeds, and destroy sets it back to null.
     */
    override var view: View? = null
    override var showListener: AdapterShowListener? = null
    override var networkImpressionAware: Boolean = false
    /**
     * Held so that destroy can release the native banner; it is null before a successful load.
     */
    private var bannerAd: PAGBannerAd? = null

    override fun destroy() {
        XMediatorLogger.debug(Category.pangle) { destroyLogMessage() }
        // Does nothing when no banner has loaded yet.
        bannerAd?.destroy()
        view = null
    }

    override fun load() {
        XMediatorLogger.debug(Category.pangle) { loadLogMessage() }
        PAGBannerAd.loadAd(
            pangleLoadParams.placementId,
            PAGBannerRequest(createPagBannerSize()),
            createLoadListener()
        )
    }

    private fun createPagBannerSize(): PAGBannerSize {
        // The dimensions are passed through unchanged; for example, a 320 by 50 BannerSize gives
        // PAGBannerSize(320, 50).
        return PAGBannerSize(bannerSize.width, bannerSize.height)
    }

    private fun createInteractionListener(): PAGBannerAdInteractionListener {
        return object : PAGBannerAdInteractionListener {
            override fun onAdClicked() {
                XMediatorLogger.debug(Category.pangle) { clickedLogMessage() }
                showListener?.onClicked()
            }

            override fun onAdDismissed() {
                XMediatorLogger.debug(Category.pangle) { dismissedLogMessage() }
                showListener?.onDismissed()
            }

            override fun onAdShowed() {
                XMediatorLogger.debug(Category.pangle) { showedLogMessage() }
            }
        }
    }

    private fun createLoadListener(): PAGBannerAdLoadListener {
        return object : PAGBannerAdLoadListener {
            override fun onError(code: Int, message: String?) {
                XMediatorLogger.warning(Category.pangle) { loadFailLogMessage(code, message) }
                loadListener?.onFailedToLoad(
                    AdapterLoadError.RequestFailed(
                        code,
                        errorMessage = message
                    )
                )
            }

            /**
             * The parameter shadows the field, which is why the assignments below qualify the
             * field with this@PangleBannerAdapter.
             */
            override fun onAdLoaded(bannerAd: PAGBannerAd) {
                XMediatorLogger.info(Category.pangle) { loadedLogMessage() }
                bannerAd.setAdInteractionListener(createInteractionListener())
                // The view and the ad are stored before onLoaded so that a listener reading view
                // inside that callback finds the banner.
                this@PangleBannerAdapter.view = bannerAd.bannerView
                this@PangleBannerAdapter.bannerAd = bannerAd
                loadListener?.onLoaded()
            }
        }
    }

    private fun destroyLogMessage() = "${logTag}: onDestroy"

    private fun loadLogMessage() = "${logTag}: onLoad"

    private fun loadedLogMessage() = "${logTag}: onAdLoaded"
    private fun loadFailLogMessage(code: Int, message: String?) = "${logTag}: load fail Code: $code Message: $message"

    private fun showedLogMessage() = "${logTag}: onAdShowed"

    private fun dismissedLogMessage() = "${logTag}: onAdDismissed"

    private fun clickedLogMessage() = "${logTag}: onAdClicked"
}
