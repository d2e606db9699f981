/*
 * Runs a client-side Pangle bid for a rewarded slot and turns the SDK's load callback into a
 * suspending result. getBids suspends inside wrapCallback and starts a Pangle load for the slot's
 * bid ID. The load listener then resumes that same continuation exactly once, with either a
 * RequestFailed error or a BidderAdapterResponse. On success the response carries the loaded
 * PAGRewardedAd under REW_REQUEST_KEY, so a later stage can take that already loaded ad object
 * from the params.
 */
package com.drabenex.xmediator.mediation.pangle.adapter.bidder

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest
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

class PangleRewardedC2SAdapter(private val bidSlot: BidSlot) : BidderAdapter {

    private val logTag = "Rewarded"

    companion object {
        /**
         * Key under which the loaded PAGRewardedAd is put in adapterParams; the code that reads
         * the ad must use this same key.
         */
        const val REW_REQUEST_KEY = "rewarded_request"
    }

    /**
     * The value the listener passes to the continuation becomes the return value of this call.
     */
    override suspend fun getBids(): Either<AdapterLoadError, BidderAdapterResponse> = wrapCallback(coroutineContext) {
        loadAd(it)
    }

    private fun loadAd(continuation: SafeContinuation<Either<AdapterLoadError, BidderAdapterResponse>>) {
        // bidSlot.bidID is passed as Pangle's slot identifier, and the request is sent with
        // default settings.
        PAGRewardedAd.loadAd(bidSlot.bidID, PAGRewardedRequest(), createLoadListener(continuation))
    }

    private fun createLoadListener(
        continuation: SafeContinuation<Either<AdapterLoadError, BidderAdapterResponse>>
    ): PAGRewardedAdLoadListener {
        return object : PAGRewardedAdLoadListener {
            override fun onError(code: Int, message: String?) {
                // The SDK code and message are kept in the error; the continuation is resumed
                // before the warning is logged.
                continuation.resume(error(AdapterLoadError.RequestFailed(code, errorMessage = message)))
                XMediatorLogger.warning(Category.pangleBidding) {
                    loadFailLogMessage(code, message)
                }
            }

            override fun onAdLoaded(ad: PAGRewardedAd) {
                XMediatorLogger.info(Category.pangleBidding) {
                    loadedLogMessage()
                }

                continuation.resume(
                    success(
                        BidderAdapterResponse(
                            // Pangle reports the bid price in the ad's media extra info
                            cpm = (ad.mediaExtraInfo["price"] as? Double)?.toFloat(),
                            adapterParams = mapOf(REW_REQUEST_KEY to ad),
                            bidType = bidSlot.bidType
                        )
                    )
                )
            }
        }
    }

    private fun loadedLogMessage() = "${logTag}: onAdLoaded"

    private fun loadFailLogMessage(code: Int, message: String?) = "${logTag}: load fail Code: $code Message: $message"
}
