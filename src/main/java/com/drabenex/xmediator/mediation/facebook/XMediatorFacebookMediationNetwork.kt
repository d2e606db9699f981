/*
 * Connects the Facebook Audience Network SDK to the mediation layer, both as a waterfall network
 * and as a server bidder. initialize rejects child-directed requests and parses init params. It
 * then starts a background warm-up of the bidder token cache and turns the SDK's callback-based
 * init into a suspend result. The create methods apply the same child-directed check, parse load
 * params and set the SDK test mode before building a format adapter. Server bidder adapters read
 * tokens from the same cache instance that initialize warms up.
 */
package com.drabenex.xmediator.mediation.facebook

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
import com.drabenex.xmediator.mediation.facebook.utils.BidderTokenProviderCache
import com.drabenex.xmediator.mediation.facebook.utils.facebook
import com.facebook.ads.AdSettings
import com.facebook.ads.AudienceNetworkAds
import java.lang.ref.WeakReference
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class XMediatorFacebookMediationNetwork : ServerBidderNetwork, MediationNetwork {
    /**
     * SupervisorJob keeps one failed launched job from cancelling the scope for later jobs, and
     * Dispatchers.IO keeps token work off the caller's thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Shared by the warm-up in initialize and by every server bidder adapter built here.
     */
    private val tokenProviderCache = BidderTokenProviderCache()

    override suspend fun initialize(
        initParams: Map<String, Any?>,
        context: Context,
        activityProvider: WeakReference<Activity>,
    ): Either<AdapterLoadError, Unit> {
        // The child-directed check runs before parsing, so a child-directed request fails with the
        // COPPA error even if its other params are invalid.
        if (isChildDirected(initParams)) {
            return coppaNotSupportedError()
        }

        // Generic type arguments are erased, so this cast only checks that the value is a Map.
        // Value types are not verified here, and createFrom decides how to handle the entries.
        val initParamsResult =
            FacebookInitParams.createFrom(initParams as? Map<String, String>)

        // Warm up the bidder token cache in the background
        scope.launch {
            tokenProviderCache.initialize(context)
            tokenProviderCache.fetchBidderToken()
        }

        // The result does not wait for the token warm-up, only for SDK initialization or the parse
        // error.
        return when (initParamsResult) {
            is Either.Success ->
                initializeFacebook(initParamsResult.value, context)
            is Either.Error ->
                error(initParamsResult.error)
        }
    }

    override suspend fun isInitialized(
        initParams: Map<String, Any?>,
        context: Context,
    ): Either<AdapterLoadError, Boolean> {
        // Reports the SDK's own state and ignores initParams.
        return success(AudienceNetworkAds.isInitialized(context))
    }

    override suspend fun createBannerAdapter(
        size: BannerSize,
        loadParams: Map<String, Any?>,
        application: Application,
        activityProvider: WeakReference<Activity>,
    ): Either<AdapterLoadError, BannerAdapter> {
        if (isChildDirected(loadParams)) {
            return coppaNotSupportedError()
        }

        val loadParamsResult =
            FacebookLoadParams.createFrom(loadParams as? Map<String, String> ?: emptyMap())

        return when (loadParamsResult) {
            is Either.Success -> {
                // AdSettings.setTestMode is a static SDK setting, not a per-adapter one. Whichever
                // adapter was created last decides test mode for all ads.
                applyTestMode(loadParamsResult.value)
                success(FacebookBannerAdapter(application, loadParamsResult.value))
            }
            is Either.Error ->
                error(loadParamsResult.error)
        }
    }

    override suspend fun createInterstitialAdapter(
        loadParams: Map<String, Any?>,
        application: Application,
        activityProvider: WeakReference<Activity>,
    ): Either<AdapterLoadError, InterstitialAdapter> {
        if (isChildDirected(loadParams)) {
            return coppaNotSupportedError()
        }

        val loadParamsResult =
            FacebookLoadParams.createFrom(loadParams as? Map<String, String> ?: emptyMap())

        return when (loadParamsResult) {
            is Either.Success -> {
                applyTestMode(loadParamsResult.value)
                success(FacebookInterstitialAdapter(application, loadParamsResult.value))
            }
            is Either.Error ->
                error(loadParamsResult.error)
        }
    }

    override suspend fun createRewardedAdapter(
        loadParams: Map<String, Any?>,
        application: Application,
        activityProvider: WeakReference<Activity>,
    ): Either<AdapterLoadError, RewardedAdapter> {
        if (isChildDirected(loadParams)) {
            return coppaNotSupportedError()
        }

        val loadParamsResult =
            FacebookLoadParams.createFrom(loadParams as? Map<String, String> ?: emptyMap())

        return when (loadParamsResult) {
            is Either.Success -> {
                applyTestMode(loadParamsResult.value)
                success(FacebookRewardedAdapter(application, loadParamsResult.value))
            }
            is Either.Error ->
                error(loadParamsResult.error)
        }
    }

    /**
     * Each of the three formats gets a new adapter object, but all of them share
     * tokenProviderCache.
     */
    override fun createVideoServerBidderAdapter(): Either<AdapterLoadError, ServerBidderAdapter> =
        success(createServerBidderAdapter())

    override fun createBannerServerBidderAdapter(): Either<AdapterLoadError, ServerBidderAdapter> =
        success(createServerBidderAdapter())

    override fun createInterstitialServerBidderAdapter(): Either<AdapterLoadError, ServerBidderAdapter> =
        success(createServerBidderAdapter())

    private fun createServerBidderAdapter(): ServerBidderAdapter {
        return object : ServerBidderAdapter {
            override suspend fun getServerParams(): Either<AdapterLoadError, ServerBidderAdapterResponse> {
                // Called on every bid request, so each request sees whatever token the cache
                // currently yields.
                val token = tokenProviderCache.fetchBidderToken()

                // A null, empty or whitespace-only token, for example "  ", gives
                // InvalidConfiguration instead of an empty buyer_uid.
                return if (!token.isNullOrBlank()) {
                    success(ServerBidderAdapterResponse(mapOf("buyer_uid" to token)))
                } else {
                    error(AdapterLoadError.InvalidConfiguration)
                }
            }
        }
    }

    /**
     * Only an actual Boolean counts. A missing key, or a string such as "true", yields false and
     * the request proceeds.
     */
    private fun isChildDirected(params: Map<String, Any?>) =
        params["com_weldedor_xmediator_is_child_directed"] as? Boolean
            ?: false

    /**
     * Used by initialize and the three create methods as their early failure result.
     */
    private fun coppaNotSupportedError(): Either.Error<AdapterLoadError> {
        return error(
            AdapterLoadError.RequestFailed(
                100200,
                "coppa_not_supported",
                "Is child directed set to true but not supported by the network"
            )
        )
    }

    private fun applyTestMode(params: FacebookLoadParams) {
        AdSettings.setTestMode(params.isTest)
    }

    private suspend fun initializeFacebook(
        initParams: FacebookInitParams,
        context: Context,
    ): Either<AdapterLoadError, Unit> {
        // wrapCallback suspends the caller until the init listener resumes the continuation with
        // the SDK outcome.
        return wrapCallback<AdapterLoadError, Unit>(coroutineContext) { continuation ->
            initializeFacebookSdk(context, initParams, continuation)
        }
    }

    private fun initializeFacebookSdk(
        context: Context,
        initParams: FacebookInitParams,
        continuation: SafeContinuation<Either<AdapterLoadError, Unit>>,
    ) {
        // Placement ids and the mediation name from the parsed init params are passed to the SDK's
        // init settings before initialize is started.
        AudienceNetworkAds
            .buildInitSettings(context)
            .withPlacementIds(initParams.placementIds.toList())
            .withMediationService(initParams.mediationName)
            .withInitListener {
                // The listener receives the SDK's InitResult and forwards it, so the suspended
                // initialize resumes exactly when this callback fires.
                onInitResult(continuation, it)
            }
            .initialize()

    }

    private fun onInitResult(
        continuation: SafeContinuation<Either<AdapterLoadError, Unit>>,
        result: AudienceNetworkAds.InitResult,
    ) {
        // A successful result logs at debug and yields success(Unit). A failure logs the SDK
        // message but returns only the generic Initialization error, so callers do not receive
        // that message.
        continuation.resume(
            if (result.isSuccess) {
                XMediatorLogger.debug(Category.facebook) {
                    "Initialization success"
                }
                success(Unit)
            } else {
                XMediatorLogger.error(Category.facebook) {
                    "Initialization: error ${result.message} $result."
                }
                error(AdapterLoadError.Initialization)
            }
        )
    }
}
