/*
 * Runs one BidMachine banner auction for a bid slot and exposes its callback result as a
 * suspending call. getBids pushes this adapter's consent, builds a request with the mapped size
 * and the slot's bidID as placement, then suspends through wrapCallback while loadAd attaches a
 * listener and sends the request. Each listener callback resumes the continuation. Expiry and
 * failure become RequestFailed errors. Success becomes a BidderAdapterResponse whose adapterParams
 * carry the request itself under BAN_REQUEST_KEY, which is the key createBannerAdapter reads.
 */
package com.drabenex.xmediator.mediation.stack.adapter.bidder

import android.content.Context
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.consent.ConsentConfiguration
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.adapters.BidderAdapter
import com.drabenex.xmediator.core.domain.prebid.entities.BidderAdapterResponse
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.core.utils.wrapCallback
import com.drabenex.xmediator.mediation.stack.utils.Stack
import com.drabenex.xmediator.mediation.stack.utils.stack
import io.bidmachine.banner.BannerRequest
import io.bidmachine.models.AuctionResult
import io.bidmachine.utils.BMError
import kotlin.coroutines.coroutineContext

class StackBannerBidderAdapter(
    private val bannerSize: BannerSize,
    internal val bidSlot: BidSlot,
    private val context: Context,
    private val consentConfiguration: ConsentConfiguration
) : BidderAdapter {

    /**
     * Consent is updated on each call, because each slot's adapter can carry its own consent
     * configuration.
     */
    override suspend fun getBids(): Either<AdapterLoadError, BidderAdapterResponse?> {
        Stack.updateConsent(consentConfiguration)
        val builder = BannerRequest.Builder()
            .setSize(bannerSize.toStackSize())
            .setPlacementId(bidSlot.bidID)
        // The coroutine suspends until one of the listener callbacks below resumes the
        // SafeContinuation.
        return wrapCallback(coroutineContext) { safeContinuation -> loadAd(builder, safeContinuation) }
    }

    private fun loadAd(
        builder: BannerRequest.Builder,
        callback: SafeContinuation<Either<AdapterLoadError, BidderAdapterResponse?>>
    ) {
        // The listener is attached to the builder before build(), so the request that gets built
        // carries it.
        builder.setListener(object : BannerRequest.AdRequestListener {
            override fun onRequestExpired(bannerRequest: BannerRequest) {
                XMediatorLogger.warning(Category.stack) {
                    "onRequestExpired: Banner ${bidSlot.bidID}-${bidSlot.bidType}"
                }
                // An expired request has no BMError, so only an errorName is reported.
                callback.resume(error(AdapterLoadError.RequestFailed(errorName = "expired")))
            }

            override fun onRequestFailed(bannerRequest: BannerRequest, error: BMError) {
                XMediatorLogger.warning(Category.stack) {
                    "onRequestFailed: Banner ${error.code}-${error.message}"
                }
                callback.resume(error(AdapterLoadError.RequestFailed(
                    errorCode = error.code,
                    errorMessage = error.message
                )))
            }

            override fun onRequestSuccess(
                bannerRequest: BannerRequest,
                auctionResult: AuctionResult
            ) {
                // The auction price becomes the CPM, and the slot's bidType is passed through
                // unchanged.
                callback.resume(success(BidderAdapterResponse(
                    cpm = auctionResult.price.toFloat(),
                    adapterParams = mapOf(BAN_REQUEST_KEY to bannerRequest),
                    bidType = bidSlot.bidType
                )))
            }
        })
        // The request is sent with the context given at construction, which the network passes
        // from initialize.
        builder.build().request(context)
    }

    companion object {
        /**
         * The network imports this key to read the request back in createBannerAdapter, so both
         * sides must keep the same string.
         */
        const val BAN_REQUEST_KEY = "banner_request"
    }
}

/**
 * Phone maps to 320x50, Tablet to 728x90 and Mrec to 300x250. Any other size falls back to 320x50.
 */
private fun BannerSize.toStackSize(): io.bidmachine.banner.BannerSize {
    return when (this) {
        BannerSize.Phone -> io.bidmachine.banner.BannerSize.Size_320x50
        BannerSize.Tablet -> io.bidmachine.banner.BannerSize.Size_728x90
        BannerSize.Mrec -> io.bidmachine.banner.BannerSize.Size_300x250
        else -> io.bidmachine.banner.BannerSize.Size_320x50
    }
}
