/*
 * Requests a rewarded bid from the BidMachine SDK and turns the auction outcome into an Either.
 * getBids refreshes consent, builds a RewardedRequest for the slot's bidID, and passes loadAd a
 * continuation through wrapCallback. loadAd attaches a listener to the builder before it sends the
 * request. Each listener outcome resumes cont with a single value. Success carries the price as
 * cpm and the request itself under REW_REQUEST_KEY; expiry or failure gives a RequestFailed error.
 */
package com.drabenex.xmediator.mediation.stack.adapter.bidder

import android.content.Context
import com.drabenex.xmediator.core.domain.consent.ConsentConfiguration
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
import com.drabenex.xmediator.mediation.stack.utils.Stack
import com.drabenex.xmediator.mediation.stack.utils.stack
import io.bidmachine.models.AuctionResult
import io.bidmachine.rewarded.RewardedRequest
import io.bidmachine.utils.BMError
import kotlin.coroutines.coroutineContext

internal class StackVideoBidderAdapter(
    private val bidSlot: BidSlot,
    private val context: Context,
    private val consentConfiguration: ConsentConfiguration,
) : BidderAdapter {

    override suspend fun getBids(): Either<AdapterLoadError, BidderAdapterResponse> {
        // Consent is updated before the request is built and sent, so the auction runs under the
        // current consent settings.
        Stack.updateConsent(consentConfiguration)
        val requestBuilder = RewardedRequest.Builder().setPlacementId(bidSlot.bidID)

        return wrapCallback(coroutineContext) { cont ->
            loadAd(requestBuilder, cont)
        }
    }

    private fun loadAd(
        builder: RewardedRequest.Builder,
        cont: SafeContinuation<Either<AdapterLoadError, BidderAdapterResponse>>
    ) {
        // The listener goes on the builder before build(), so it is already attached when
        // request(context) starts the auction.
        builder.setListener(object : RewardedRequest.AdRequestListener {

            override fun onRequestSuccess(rewardedRequest: RewardedRequest, auctionResult: AuctionResult) {
                // The price is narrowed to Float for cpm, so 1.25 becomes 1.25f. The winning
                // RewardedRequest travels in adapterParams so a later reader can fetch it by key.
                val adapterResponse = BidderAdapterResponse(
                    cpm = auctionResult.price.toFloat(),
                    adapterParams = mapOf(REW_REQUEST_KEY to rewardedRequest),
                    bidType = bidSlot.bidType
                )
                cont.resume(success(adapterResponse))
            }

            override fun onRequestExpired(request: RewardedRequest) {
                XMediatorLogger.warning(Category.stack) {
                    "onRequestExpired: ${bidSlot.bidID}-${bidSlot.bidType}"
                }
                // Expiry counts as a failed request, with no error code and the name "expired".
                cont.resume(error(AdapterLoadError.RequestFailed(errorName = "expired")))
            }

            // A failure keeps the SDK's code and message, and the middle argument is left null.
            override fun onRequestFailed(request: RewardedRequest, bmError: BMError) {
                XMediatorLogger.warning(Category.stack) {
                    "onRequestFailed: ${bmError.code}-${bmError.message}"
                }
                cont.resume(
                    error(
                        AdapterLoadError.RequestFailed(
                            bmError.code,
                            null,
                            bmError.message
                        )
                    )
                )
            }
        })
        // This must follow setListener; the results arrive later only through the listener
        // callbacks above.
        builder.build().request(context)
    }

    companion object {
        /**
         * Shared key for adapterParams; reader and writer must use this same value.
         */
        const val REW_REQUEST_KEY = "rewarded_request"
    }
}
