/*
 * Connects the Moloco SDK to the mediation layer, both for server-side bidding and for creating ad
 * adapters. initialize parses the ad unit mapping, stores the context and suspends until
 * Moloco.initialize reports back; on success it applies the consent settings. The server bidder
 * adapters read the stored context and the shared MolocoAdapter.mediationInfo, so they can only
 * produce a bid token after initialize has run. The banner, interstitial and rewarded factories
 * parse their own load parameters from the mapping and pass the current activity to the adapter
 * they build.
 */
package com.drabenex.xmediator.mediation.moloco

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
import com.drabenex.xmediator.core.domain.prebid.adapters.ServerBidderAdapter
import com.drabenex.xmediator.core.domain.prebid.adapters.ServerBidderNetwork
import com.drabenex.xmediator.core.domain.prebid.entities.ServerBidderAdapterResponse
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.drabenex.xmediator.core.utils.wrapCallback
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.moloco.adapter.mediation.MolocoBannerAdapter
import com.drabenex.xmediator.mediation.moloco.adapter.mediation.MolocoInterstitialAdapter
import com.drabenex.xmediator.mediation.moloco.adapter.mediation.MolocoRewardedAdapter
import com.drabenex.xmediator.mediation.moloco.entities.Consent
import com.drabenex.xmediator.mediation.moloco.entities.MolocoAdapter
import com.drabenex.xmediator.mediation.moloco.entities.MolocoInitParams
import com.drabenex.xmediator.mediation.moloco.entities.MolocoLoadParams
import com.drabenex.xmediator.mediation.moloco.utils.moloco
import com.moloco.sdk.publisher.Initialization
import com.moloco.sdk.publisher.MediationInfo
import com.moloco.sdk.publisher.Moloco
import com.moloco.sdk.publisher.MolocoAdError
import com.moloco.sdk.publisher.MolocoInitStatus
import com.moloco.sdk.publisher.privacy.MolocoPrivacy
import java.lang.ref.WeakReference
import kotlin.coroutines.coroutineContext

class XMediatorMolocoMediationNetwork : ServerBidderNetwork, MediationNetwork {

    /**
     * Set only by initialize, and only once the init params parse. It stays null until then, and
     * bid token requests fail with MISSING_ACTIVITY while it is null.
     */
    private var context: Context? = null

    /**
     * The banner, interstitial and video server bidder factories all build the same kind of
     * adapter, and each call returns a new instance.
     */
    override fun createBannerServerBidderAdapter(): Either<AdapterLoadError, ServerBidderAdapter> =
        buildServerBidderAdapter().success()

    override fun createInterstitialServerBidderAdapter(): Either<AdapterLoadError, ServerBidderAdapter> =
        buildServerBidderAdapter().success()

    override fun createVideoServerBidderAdapter(): Either<AdapterLoadError, ServerBidderAdapter> =
        buildServerBidderAdapter().success()

    override suspend fun initialize(
        adUnitMapping: Map<String, Any>,
        context: Context,
        activity: WeakReference<Activity>
    ): Either<AdapterLoadError, Unit> {
        // If parsing fails, the error is returned before the context is stored or the SDK is
        // touched.
        val parseResult = MolocoInitParams.create(adUnitMapping)

        return when (parseResult) {
            is Either.Error -> parseResult.error.error()

            is Either.Success -> {
                val params = parseResult.value
                // The context is stored before SDK init starts, so it stays set even if Moloco
                // later reports a failed initialization.
                this.context = context
                initMoloco(context, params)
            }
        }
    }

    override suspend fun isInitialized(
        adUnitMapping: Map<String, Any>,
        context: Context
    ): Either<AdapterLoadError, Boolean> {

        // When the SDK is already up, consent from the latest mapping is applied again on each
        // check. When it is not, the method returns false without parsing consent.
        val initialized = Moloco.isInitialized()
        if (initialized) {
            val consentParams = Consent.createFrom(adUnitMapping)
            applyPrivacy(consentParams)
        }

        return initialized.success()
    }

    override suspend fun createBannerAdapter(
        adSize: BannerSize,
        adUnitMapping: Map<String, Any>,
        application: Application,
        activity: WeakReference<Activity>
    ): Either<AdapterLoadError, BannerAdapter> {
        // Each ad format follows the same pattern: parse errors pass through unchanged, and a
        // successful parse builds the adapter. Only the banner adapter also receives the ad size.
        val parseResult = MolocoLoadParams.createFrom(adUnitMapping)

        return when (parseResult) {
            is Either.Error -> parseResult.error.error()

            is Either.Success -> {
                val params = parseResult.value
                MolocoBannerAdapter(params, adSize, activity).success()
            }
        }
    }

    override suspend fun createInterstitialAdapter(
        adUnitMapping: Map<String, Any>,
        application: Application,
        activity: WeakReference<Activity>
    ): Either<AdapterLoadError, InterstitialAdapter> {
        val parseResult = MolocoLoadParams.createFrom(adUnitMapping)

        return when (parseResult) {
            is Either.Error -> parseResult.error.error()

            is Either.Success -> {
                val params = parseResult.value
                MolocoInterstitialAdapter(params, activity).success()
            }
        }

    }

    override suspend fun createRewardedAdapter(
        adUnitMapping: Map<String, Any>,
        application: Application,
        activity: WeakReference<Activity>
    ): Either<AdapterLoadError, RewardedAdapter> {
        val parseResult = MolocoLoadParams.createFrom(adUnitMapping)

        return when (parseResult) {
            is Either.Error -> parseResult.error.error()

            is Either.Success -> {
                val params = parseResult.value
                MolocoRewardedAdapter(params, activity).success()
            }
        }
    }

    private fun buildServerBidderAdapter() = object : ServerBidderAdapter {
        // wrapCallback suspends until requestBidToken resumes the continuation, and every path
        // through requestBidToken calls resume once.
        override suspend fun getServerParams(): Either<AdapterLoadError, ServerBidderAdapterResponse> =
            wrapCallback(coroutineContext) {
                requestBidToken(it)
            }

        private fun requestBidToken(safeContinuation: SafeContinuation<Either<AdapterLoadError, ServerBidderAdapterResponse>>) {
            val localContext = context
            // With no stored context the request fails at once and Moloco is never called.
            if (localContext == null) {
                XMediatorLogger.debug(Category.moloco) {
                    "Moloco has not been initialized, context is null"
                }

                safeContinuation.resume(
                    AdapterLoadError.RequestFailed(errorName = "MISSING_ACTIVITY").error()
                )
                return
            }

            // The mediationInfo passed here is the one set during startMolocoInit.
            Moloco.getBidToken(
                MolocoAdapter.mediationInfo,
                localContext
            ) { bidToken, errorType: MolocoAdError.ErrorType? ->
                val bidRequestEndpoint = Moloco.bidRequestEndpoint

                // A token is rejected if the SDK reports an error, if there is no bid request
                // endpoint, or if the token is blank. The endpoint is only checked and is not sent
                // anywhere.
                if (errorType != null
                    || bidRequestEndpoint == null
                    || bidToken.isBlank()
                ) {
                    XMediatorLogger.error(Category.moloco) {
                        "Invalid bid token or bid request endpoint. Token: $bidToken - Endpoint: $bidRequestEndpoint"
                    }

                    // An SDK error type supplies the code, name and description. Without one, a
                    // blank token gives -200 / EMPTY_TOKEN / "Bid token is empty". For example, a
                    // null error type with token "abc" and a null endpoint gives -300 /
                    // UNKNOWN_ERROR.
                    val errorCode = errorType?.errorCode ?: if (bidToken.isBlank()) -200 else -300
                    val errorName = errorType?.name ?: if (bidToken.isBlank()) "EMPTY_TOKEN" else "UNKNOWN_ERROR"
                    val errorDescription = errorType?.description ?: if (bidToken.isBlank()) "Bid token is empty" else "Moloco didn't return specific error"

                    safeContinuation.resume(
                        AdapterLoadError.RequestFailed(
                            errorCode,
                            errorName,
                            errorDescription
                        ).error()
                    )

                    // Leaves only the callback lambda, so the success resume below is not reached
                    // after an error has been resumed.
                    return@getBidToken
                }

                // Only the token is forwarded to the server, under the key buyer_uid.
                val paramsMap: Map<String, String> = mapOf(
                    "buyer_uid" to bidToken
                )

                XMediatorLogger.debug(Category.moloco) {
                    "BidToken success: $paramsMap"
                }
                safeContinuation.resume(
                    ServerBidderAdapterResponse(params = paramsMap).success()
                )
            }
        }
    }

    /**
     * Suspends the caller until the SDK's init callback resumes the continuation with success or
     * an Initialization error.
     */
    private suspend fun initMoloco(context: Context, params: MolocoInitParams): Either<AdapterLoadError, Unit> =
        wrapCallback(coroutineContext) {
            startMolocoInit(params, context, it)
        }

    private fun startMolocoInit(
        params: MolocoInitParams,
        context: Context,
        safeContinuation: SafeContinuation<Either<AdapterLoadError, Unit>>,
    ) {
        // This writes shared state that every later bid token request reads, and each call to
        // initialize overwrites it with the current params.name.
        MolocoAdapter.mediationInfo = MediationInfo(params.name)
        // The fully qualified name selects the SDK's init params class rather than the adapter's
        // own MolocoInitParams entity, which has the same simple name.
        val initParams = com.moloco.sdk.publisher.init.MolocoInitParams(
            context,
            params.appKey,
            MolocoAdapter.mediationInfo
        )

        Moloco.initialize(
            initParams,
        ) { status: MolocoInitStatus ->
            if (status.initialization == Initialization.SUCCESS) {
                XMediatorLogger.debug(Category.moloco) {
                    "Initialization: success"
                }
                // Privacy is applied only on success, so after a failed init the consent in params
                // is never sent to the SDK.
                applyPrivacy(params.consent)

                safeContinuation.resume(Unit.success())
            } else {
                XMediatorLogger.error(Category.moloco) {
                    "Initialization: error ${status.description}"
                }

                // The SDK's status description only reaches the log, and the returned error
                // carries none of it.
                safeContinuation.resume(AdapterLoadError.Initialization.error())
            }
        }
    }

    /**
     * The three Consent flags are passed by position, in the order user consent, child-directed,
     * do-not-sell.
     */
    private fun applyPrivacy(consent: Consent) {
        MolocoPrivacy.setPrivacy(
            MolocoPrivacy.PrivacySettings(
                consent.hasUserConsent,
                consent.isChildDirected,
                consent.doNotSell,
            )
        )
    }
}
