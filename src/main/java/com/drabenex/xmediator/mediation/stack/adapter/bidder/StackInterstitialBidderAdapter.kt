/*
 * Runs one BidMachine interstitial auction for a bid slot and turns its callback into a suspended
 * result. getBids pushes consent, then builds a request whose content type comes from the slot's
 * bidType and whose placement is the slot's bidID. wrapCallback suspends while loadAd attaches the
 * listener and sends the request. Expiry and failure resume with RequestFailed. Success resumes
 * with the price as CPM and the request under ITT_REQUEST_KEY, which createInterstitialAdapter
 * reads.
 */
package com.drabenex.xmediator.mediation.stack.adapter.bidder

import android.content.Context
import com.drabenex.xmediator.core.domain.consent.ConsentConfiguration
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.initialization.entities.BidType
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.adapters.BidderAdapter
import com.drabenex.xmediator.core.domain.prebid.entities.BidderAdapterResponse
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.core.utils.wrapCallback
import com.drabenex.xmediator.mediation.stack.utils.Stack
import com.drabenex.xmediator.mediation.stack.utils.stack
import io.bidmachine.AdContentType
import io.bidmachine.interstitial.InterstitialRequest
import io.bidmachine.models.AuctionResult
import io.bidmachine.utils.BMError
import kotlin.coroutines.coroutineContext

class StackInterstitialBidderAdapter(
    internal val bidSlot: BidSlot,
    private val context: Context,
    private val consentConfiguration: ConsentConfiguration
) : BidderAdapter {

    /**
     * Consent is applied before the request is built. Its effect on the auction depends on
     * Stack.updateConsent.
     */
    override suspend fun getBids(): Either<AdapterLoadError, BidderAdapterResponse?> {
        Stack.updateConsent(consentConfiguration)
        val builder: InterstitialRequest.Builder = InterstitialRequest.Builder()
            .setAdContentType(resolveAdContentType())
            .setPlacementId(bidSlot.bidID)
        // The coroutine suspends on this call until one of the listener callbacks resumes the
        // continuation.
        return wrapCallback(coroutineContext) { safeContinuation -> loadAd(builder, safeContinuation) }
    }

    private fun loadAd(
        builder: InterstitialRequest.Builder,
        callback: SafeContinuation<Either<AdapterLoadError, BidderAdapterResponse?>>
    ) {
        // The listener must be set before build(), because the built request is sent straight away
        // in this same method.
        builder.setListener(object : InterstitialRequest.AdRequestListener {
            override fun onRequestExpired(interstitialRequest: InterstitialRequest) {
                XMediatorLogger.warning(Category.stack) {
                    "onRequestExpired: ${bidSlot.bidID}-${bidSlot.bidType}"
                }
                // There is no BMError on expiry, so this case is marked only by errorName
                // "expired".
                callback.resume(error(AdapterLoadError.RequestFailed(errorName = "expired")))
            }

            override fun onRequestFailed(
                interstitialRequest: InterstitialRequest,
                error: BMError
            ) {
                XMediatorLogger.warning(Category.stack) {
                    "onRequestFailed: ${error.code}-${error.message}"
                }
                // BidMachine's error code and message are copied into the load error, after the
                // warning log.
                callback.resume(error(AdapterLoadError.RequestFailed(
                    errorCode = error.code,
                    errorMessage = error.message
                )))
            }

            override fun onRequestSuccess(
                interstitialRequest: InterstitialRequest,
                auctionResult: AuctionResult
            ) {
                // The winning request object goes into adapterParams so that the display side uses
                // this very auction.
                callback.resume(success(BidderAdapterResponse(
                    cpm = auctionResult.price.toFloat(),
                    adapterParams = mapOf(ITT_REQUEST_KEY to interstitialRequest),
                    bidType = bidSlot.bidType
                )))
            }
        })
        // The request goes out with the context given at construction.
        builder.build().request(context)
    }

    // Without a bid type both static and video content are requested.
    private fun resolveAdContentType(): AdContentType {
        // MRAID slots request static content only and VAST slots request video only. For example,
        // a VAST slot yields AdContentType.Video.
        return when (bidSlot.bidType) {
            null -> AdContentType.All
            BidType.MRAID -> AdContentType.Static
            BidType.VAST -> AdContentType.Video
        }
    }

    companion object {
        /**
         * Shared with XMediatorStackMediationNetwork, which looks up the request by this same
         * string.
         */
        const val ITT_REQUEST_KEY = "interstitial_request"
    }
}
