/*
 * Runs a Pangle client-side bid for an interstitial. getBids suspends via wrapCallback while
 * loadInterstitial requests an ad for the slot's bid ID with a default request. The load listener
 * resumes the continuation with either a RequestFailed error carrying Pangle's code and message,
 * or a BidderAdapterResponse. On success, the SDK-reported price becomes the CPM and the loaded
 * PAGInterstitialAd is stored in adapterParams under ITT_REQUEST_KEY.
 */
package com.drabenex.xmediator.mediation.pangle.adapter.bidder

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest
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

class PangleInterstitialC2SAdapter(private val bidSlot: BidSlot) : BidderAdapter {
    private val label = "Interstitial"

    private fun loadInterstitial(continuation: SafeContinuation<Either<AdapterLoadError, BidderAdapterResponse>>) {
        // No size or extra options are set on the request, and the result comes only through the
        // listener.
        PAGInterstitialAd.loadAd(
            bidSlot.bidID,
            PAGInterstitialRequest(),
            createLoadListener(continuation)
        )
    }

    private fun createLoadListener(continuation: SafeContinuation<Either<AdapterLoadError, BidderAdapterResponse>>): PAGInterstitialAdLoadListener {
        return object : PAGInterstitialAdLoadListener {
            override fun onError(code: Int, message: String?) {
                // Pangle's numeric code and possibly null message are carried unchanged into the
                // error.
                continuation.resume(error(AdapterLoadError.RequestFailed(code, errorMessage = message)))
                XMediatorLogger.warning(Category.pangleBidding) { "Interstitial: load fail Code: $code Message: $message" }
            }

            override fun onAdLoaded(ad: PAGInterstitialAd) {
                XMediatorLogger.info(Category.pangleBidding) { "${label}: onAdLoaded" }
                // A price of 0.85 becomes a cpm of 0.85f, while a missing key or any non-Double
                // value yields a null cpm.
                val cpm = ad.mediaExtraInfo["price"] as? Double
                continuation.resume(
                    success(
                        BidderAdapterResponse(
                            cpm = cpm?.toFloat(),
                            adapterParams = mapOf(ITT_REQUEST_KEY to ad),
                            bidType = bidSlot.bidType
                        )
                    )
                )
            }
        }
    }

    /**
     * The call returns only once the listener resumes the continuation supplied by wrapCallback.
     */
    override suspend fun getBids(): Either<AdapterLoadError, BidderAdapterResponse> =
        wrapCallback(coroutineContext) { safeContinuation -> loadInterstitial(safeContinuation) }

    companion object {
        /**
         * This is the lookup key for the loaded interstitial inside adapterParams.
         */
        const val ITT_REQUEST_KEY = "interstitial_request"
    }
}
