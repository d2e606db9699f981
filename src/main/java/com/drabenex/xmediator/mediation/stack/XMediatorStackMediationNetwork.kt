/*
 * Connects the BidMachine SDK to the mediator as both a client-side bidder network and a mediation
 * network. initialize parses StackInitParams, keeps the context and configures BidMachine. The
 * three bidder factories need that kept context, so they fail with InvalidConfiguration until
 * initialize has succeeded. The banner and interstitial bidder adapters return their auctioned
 * BidMachine request in adapterParams under a per-format key. The three ad-adapter factories look
 * a request up under the same imported keys, check that it holds an auction result, and wrap it in
 * a display adapter.
 */
package com.drabenex.xmediator.mediation.stack

import android.app.Activity
import android.app.Application
import android.content.Context
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.MediationNetwork
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.adapters.BidderAdapter
import com.drabenex.xmediator.core.domain.prebid.adapters.ClientBidderNetwork
import com.drabenex.xmediator.core.domain.prebid.entities.BannerBidderConfiguration
import com.drabenex.xmediator.core.domain.prebid.entities.BidderConfiguration
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.mediation.stack.adapter.bidder.StackBannerBidderAdapter
import com.drabenex.xmediator.mediation.stack.adapter.bidder.StackBannerBidderAdapter.Companion.BAN_REQUEST_KEY
import com.drabenex.xmediator.mediation.stack.adapter.bidder.StackInterstitialBidderAdapter
import com.drabenex.xmediator.mediation.stack.adapter.bidder.StackInterstitialBidderAdapter.Companion.ITT_REQUEST_KEY
import com.drabenex.xmediator.mediation.stack.adapter.bidder.StackVideoBidderAdapter
import com.drabenex.xmediator.mediation.stack.adapter.bidder.StackVideoBidderAdapter.Companion.REW_REQUEST_KEY
import com.drabenex.xmediator.mediation.stack.adapter.mediation.StackBannerAdapter
import com.drabenex.xmediator.mediation.stack.adapter.mediation.StackInterstitialAdapter
import com.drabenex.xmediator.mediation.stack.adapter.mediation.StackRewardedAdapter
import com.drabenex.xmediator.mediation.stack.entities.Consent
import com.drabenex.xmediator.mediation.stack.entities.StackInitParams
import com.drabenex.xmediator.mediation.stack.utils.Stack
import io.bidmachine.BidMachine
import io.bidmachine.TargetingParams
import io.bidmachine.banner.BannerRequest
import io.bidmachine.interstitial.InterstitialRequest
import io.bidmachine.rewarded.RewardedRequest
import java.lang.ref.WeakReference

class XMediatorStackMediationNetwork : ClientBidderNetwork, MediationNetwork {

    /**
     * Set only by initialize and never cleared. While it is null, every create*BidderAdapter call
     * returns InvalidConfiguration.
     */
    private var appContext: Context? = null

    /**
     * Seller ID, test mode and logging come from initParams and are passed to BidMachine in this
     * order, followed by consent. Targeting params are set only when storeUrl is non-null;
     * otherwise this method does not touch them.
     */
    private fun configureSDK(context: Context, initParams: StackInitParams) {
        BidMachine.initialize(context, initParams.sellerId)

        BidMachine.setTestMode(initParams.test)

        BidMachine.setLoggingEnabled(initParams.verbose)

        Stack.updateConsent(initParams.consent)

        initParams.storeUrl?.let {
            BidMachine.setTargetingParams(
                TargetingParams().apply {
                    setStoreUrl(it)
                }
            )
        }
    }

    override suspend fun createBannerAdapter(
        bannerSize: BannerSize,
        initializeParams: Map<String, Any?>,
        application: Application,
        activity: WeakReference<Activity>
    ): Either<AdapterLoadError, BannerAdapter?> {
        // Consent is pushed before the request is looked up, so it is updated even when the lookup
        // below fails.
        Stack.updateConsent(Consent.createFrom(initializeParams))

        // The safe cast turns a missing key, a null value or a value of another type into the same
        // InvalidConfiguration error.
        val bannerRequest = initializeParams[BAN_REQUEST_KEY] as? BannerRequest
            ?: return error(AdapterLoadError.InvalidConfiguration)

        // A request that is present but holds no auctionResult fails as RequestFailed with
        // errorName "no_auction", which keeps it apart from the bad-configuration case above.
        if (bannerRequest.auctionResult == null)
            return error(AdapterLoadError.RequestFailed(errorName = "no_auction"))

        val adapter = StackBannerAdapter(bannerRequest, application)

        return success(adapter)
    }

    override suspend fun createBannerBidderAdapter(configuration: BannerBidderConfiguration): Either<AdapterLoadError, BidderAdapter?> {
        // initialize is a precondition: this stored context is what the bidder adapter later uses
        // to send its request.
        if (appContext == null) {
            return error(AdapterLoadError.InvalidConfiguration)
        }

        // The banner size and bid slot come from the per-call configuration, but the context is
        // the one stored by initialize, not a per-call one.
        val bidderAdapter = StackBannerBidderAdapter(
            bannerSize = configuration.bannerSize,
            bidSlot = configuration.bidSlot,
            context = appContext!!,
            consentConfiguration = configuration.consent
        )

        return success(bidderAdapter)
    }

    override suspend fun createInterstitialAdapter(
        initializeParams: Map<String, Any?>,
        application: Application,
        activity: WeakReference<Activity>
    ): Either<AdapterLoadError, InterstitialAdapter?> {
        // Same flow as createBannerAdapter, but it reads an InterstitialRequest under
        // ITT_REQUEST_KEY.
        Stack.updateConsent(Consent.createFrom(initializeParams))

        val interstitialRequest = initializeParams[ITT_REQUEST_KEY] as? InterstitialRequest
            ?: return error(AdapterLoadError.InvalidConfiguration)

        // Without an auction result there is no bid to show, so the adapter is not built.
        if (interstitialRequest.auctionResult == null)
            return error(AdapterLoadError.RequestFailed(errorName = "no_auction"))

        val adapter = StackInterstitialAdapter(interstitialRequest, application)

        return success(adapter)
    }

    override suspend fun createInterstitialBidderAdapter(configuration: BidderConfiguration): Either<AdapterLoadError, BidderAdapter?> {
        if (appContext == null) {
            return error(AdapterLoadError.InvalidConfiguration)
        }

        val bidderAdapter = StackInterstitialBidderAdapter(
            bidSlot = configuration.bidSlot,
            context = appContext!!,
            consentConfiguration = configuration.consent
        )

        return success(bidderAdapter)
    }

    override suspend fun createRewardedAdapter(
        initializeParams: Map<String, Any?>,
        application: Application,
        activity: WeakReference<Activity>
    ): Either<AdapterLoadError, RewardedAdapter?> {
        // Consent is refreshed from these params before the request lookup, as in the other two
        // ad-adapter factories.
        Stack.updateConsent(Consent.createFrom(initializeParams))

        // This is the key StackVideoBidderAdapter uses for its adapterParams.
        val rewardedRequest = initializeParams[REW_REQUEST_KEY] as? RewardedRequest
            ?: return error(AdapterLoadError.InvalidConfiguration)

        // Same "no_auction" rule as banner and interstitial.
        if (rewardedRequest.auctionResult == null)
            return error(AdapterLoadError.RequestFailed(errorName = "no_auction"))

        val adapter = StackRewardedAdapter(rewardedRequest, application)

        return success(adapter)
    }

    /**
     * Unlike the banner bidder, this one receives no size. Its arguments are passed by position:
     * slot, stored context, consent.
     */
    override suspend fun createVideoBidderAdapter(configuration: BidderConfiguration): Either<AdapterLoadError, BidderAdapter?> {
        if (appContext == null) {
            return error(AdapterLoadError.InvalidConfiguration)
        }

        val bidderAdapter = StackVideoBidderAdapter(
            configuration.bidSlot,
            appContext!!,
            configuration.consent
        )

        return success(bidderAdapter)
    }

    override suspend fun initialize(
        initializeParams: Map<String, Any?>,
        context: Context,
        activity: WeakReference<Activity>
    ): Either<AdapterLoadError, Unit?> {
        // If parsing fails, its error is returned unchanged and appContext stays unset, so the
        // bidder factories keep failing.
        val initParams = when (val result = StackInitParams.create(initializeParams)) {
            is Either.Error -> return error(result.error)
            is Either.Success -> result.value
        }

        // The context is stored before the SDK is configured, so it is already set by the time
        // BidMachine.initialize runs.
        appContext = context

        configureSDK(context, initParams)

        return success(Unit)
    }

    override suspend fun isInitialized(
        initializeParams: Map<String, Any?>,
        context: Context
    ): Either<AdapterLoadError, Boolean?> {
        // This ignores both arguments and reports BidMachine's own flag, not whether appContext
        // was set here.
        return success(BidMachine.isInitialized())
    }

}
