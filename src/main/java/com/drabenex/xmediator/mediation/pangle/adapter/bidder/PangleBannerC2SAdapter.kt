/*
 * Runs a Pangle client-side bid for a banner. getBids suspends through wrapCallback while
 * loadBanner asks the Pangle SDK for a banner of the configured size under the slot's bid ID. The
 * load listener then resumes the continuation with either a RequestFailed error or a
 * BidderAdapterResponse. On success, the SDK-reported price becomes the CPM, and the loaded
 * PAGBannerAd itself is stored in adapterParams under BAN_REQUEST_KEY.
 */
package com.drabenex.xmediator.mediation.pangle.adapter.bidder

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.adapters.BidderAdapter
import com.drabenex.xmediator.core.domain.prebid.entities.BidderAdapterResponse
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.drabenex.xmediator.core.utils.wrapCallback
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.pangle.utils.pangleBidding
import kotlin.coroutines.coroutineContext

class PangleBannerC2SAdapter(
    private val bannerSize: BannerSize,
    private val bidSlot: BidSlot
) : BidderAdapter {

    private val label = "Banner"

    /**
     * A new size is built on every load, and bannerSize's width and height pass through unchanged,
     * so a 320x50 BannerSize requests a 320x50 Pangle banner.
     */
    private fun createPagBannerSize(): PAGBannerSize {
        return PAGBannerSize(bannerSize.width, bannerSize.height)
    }

    private fun loadBanner(continuation: SafeContinuation<Either<AdapterLoadError, BidderAdapterResponse>>) {
        XMediatorLogger.debug(Category.pangleBidding) { "$label: onLoad" }
        // bidSlot.bidID serves as the Pangle slot identifier, and the outcome arrives
        // asynchronously through the listener, not from this call.
        PAGBannerAd.loadAd(bidSlot.bidID, PAGBannerRequest(createPagBannerSize()), createLoadListener(continuation))
    }

    private fun createLoadListener(continuation: SafeContinuation<Either<AdapterLoadError, BidderAdapterResponse>>): PAGBannerAdLoadListener {
        return object : PAGBannerAdLoadListener {
            override fun onError(code: Int, message: String?) {
                XMediatorLogger.warning(Category.pangleBidding) { "${label}: load fail Code: $code Message: $message" }
                continuation.resume(error(AdapterLoadError.RequestFailed(code, errorMessage = message)))
            }

            override fun onAdLoaded(ad: PAGBannerAd) {
                XMediatorLogger.info(Category.pangleBidding) { "${label}: onAdLoaded" }
                // A price of 1.25 becomes a cpm of 1.25f. A missing key, or a value that is not a
                // Double (such as a boxed Integer 2), gives null, so the response reports no CPM
                // rather than 2.0.
                val cpm = ad.mediaExtraInfo["price"] as? Double
                continuation.resume(
                    success(
                        BidderAdapterResponse(
                            cpm = cpm?.toFloat(),
                            adapterParams = mapOf(BAN_REQUEST_KEY to ad),
                            bidType = bidSlot.bidType
                        )
                    )
                )
            }
        }
    }

    /**
     * The call stays suspended until one of the listener callbacks resumes the continuation handed
     * over by wrapCallback.
     */
    override suspend fun getBids(): Either<AdapterLoadError, BidderAdapterResponse> =
        wrapCallback(coroutineContext) { safeContinuation -> loadBanner(safeContinuation) }

    companion object {
        /**
         * This is the key under which the loaded PAGBannerAd is stored in adapterParams, so it can
         * be read back from the bid response.
         */
        const val BAN_REQUEST_KEY = "banner_request"
    }
}
