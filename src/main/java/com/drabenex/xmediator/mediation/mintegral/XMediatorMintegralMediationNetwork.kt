/*
 * Connects the Mintegral SDK to the mediation layer: it starts the SDK, creates banner,
 * interstitial and rewarded adapters, and supplies bid parameters for server bidding.
 * Initialization parses the init parameters and suspends until the SDK's init listener reports a
 * result. Before the SDK's init call it applies consent and the do-not-sell setting, and after
 * success it applies the COPPA setting and starts fetching a bidder token in the background. Every
 * adapter factory method parses the load parameters, applies COPPA and wraps the result in Either.
 * The server-bidder adapters read their token from the same bidderTokenProviderCache that
 * initialization fills.
 */
package com.drabenex.xmediator.mediation.mintegral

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
import com.drabenex.xmediator.mediation.mintegral.adapters.CustomAdapterFactory
import com.drabenex.xmediator.mediation.mintegral.utils.BidderTokenProviderCache
import com.drabenex.xmediator.mediation.mintegral.utils.mintegral
import com.mbridge.msdk.out.MBridgeSDKFactory
import com.mbridge.msdk.out.SDKInitStatusListener
import com.mbridge.msdk.system.MBridgeSDKImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

/**
 * One instance holds shared state for all adapters and bidders it creates: the parameters of the
 * last successful init, an init flag and the bidder token cache.
 */
class XMediatorMintegralMediationNetwork : MediationNetwork, ServerBidderNetwork {

    private val adapterFactory = CustomAdapterFactory()
    /**
     * Records which MintegralInitParams the SDK was last started with, so isInitialized can check
     * the caller's parameters against them.
     */
    private val singleInit = SingleInit()
    /**
     * Set to true only in onInitSuccess and to false in onInitFail, so the latest SDK result
     * decides it.
     */
    private val initialized = AtomicBoolean(false)
    val bidderTokenProviderCache = BidderTokenProviderCache()

    override suspend fun initialize(
        parameters: Map<String, Any?>,
        context: Context,
        activityRef: WeakReference<Activity>
    ): Either<AdapterLoadError, Unit> = when (val either = MintegralInitParams.createFrom(parameters)) {
        is Either.Error -> error(either.error)
        is Either.Success -> {
            val params = either.value
            // The suspend call ends with the Either that initWithContinuation passes to
            // continuation.resume, whether success or the Initialization error.
            wrapCallback(Dispatchers.Main) { continuation -> initWithContinuation(params, context, continuation) }
        }
    }

    override suspend fun isInitialized(
        parameters: Map<String, Any?>,
        context: Context
    ): Either<AdapterLoadError, Boolean> {
        // If no init has succeeded, or the latest one failed, this answers with an error without
        // parsing parameters.
        if (!initialized.get()) {
            return error(AdapterLoadError.Initialization)
        }
        // Parameters that do not parse give their own error; otherwise singleInit decides whether
        // the SDK was started with these exact parameters.
        return when (val either = MintegralInitParams.createFrom(parameters)) {
            is Either.Error -> error(either.error)
            is Either.Success -> singleInit.isInitializedFor(either.value)
        }
    }

    override suspend fun createBannerAdapter(
        size: BannerSize,
        parameters: Map<String, Any?>,
        context: Application,
        activityRef: WeakReference<Activity>
    ): Either<AdapterLoadError, BannerAdapter> = when (val either = MintegralLoadParams.createFrom(parameters)) {
        is Either.Error -> error(either.error)
        is Either.Success -> {
            val loadParams = either.value
            val applicationContext = context.applicationContext
            val mintegralInstance = MBridgeSDKFactory.getMBridgeSDK()
            // COPPA is applied on each adapter creation, using this load's consent and not only
            // the consent given at init.
            applyCoppaStatus(applicationContext, mintegralInstance, loadParams.consent)

            // Unlike the interstitial and rewarded paths, the banner adapter is built without
            // adapterFactory.
            success(MintegralBannerAdapter(loadParams, activityRef, size))
        }
    }

    override suspend fun createInterstitialAdapter(
        parameters: Map<String, Any?>,
        context: Application,
        activityRef: WeakReference<Activity>
    ): Either<AdapterLoadError, InterstitialAdapter> = when (val either = MintegralLoadParams.createFrom(parameters)) {
        is Either.Error -> error(either.error)
        is Either.Success -> {
            val loadParams = either.value

            val applicationContext = context.applicationContext
            val mintegralInstance = MBridgeSDKFactory.getMBridgeSDK()
            applyCoppaStatus(applicationContext, mintegralInstance, loadParams.consent)

            // The factory gets false here and true in createRewardedAdapter; the rest of the setup
            // is the same.
            success(MintegralInterstitialAdapter(loadParams, activityRef, adapterFactory.create(loadParams, false)))
        }
    }

    override suspend fun createRewardedAdapter(
        parameters: Map<String, Any?>,
        context: Application,
        activityRef: WeakReference<Activity>
    ): Either<AdapterLoadError, RewardedAdapter> = when (val either = MintegralLoadParams.createFrom(parameters)) {
        is Either.Error -> error(either.error)
        is Either.Success -> {
            val loadParams = either.value

            val applicationContext = context.applicationContext
            val mintegralInstance = MBridgeSDKFactory.getMBridgeSDK()
            applyCoppaStatus(applicationContext, mintegralInstance, loadParams.consent)

            success(MintegralRewardedAdapter(loadParams, activityRef, adapterFactory.create(loadParams, true)))
        }
    }

    private fun initWithContinuation(params: MintegralInitParams, context: Context, continuation: SafeContinuation<Either<AdapterLoadError, Unit>>) {
        initMintegral(params, context) { either ->
            resumeContinuation(continuation, either)
        }
    }

    private fun resumeContinuation(continuation: SafeContinuation<Either<AdapterLoadError, Unit>>, result: Either<AdapterLoadError, Unit>) {
        continuation.resume(result)
    }

    /**
     * SupervisorJob keeps a failed background token fetch from cancelling later launches in this
     * scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private fun initMintegral(
        params: MintegralInitParams,
        context: Context,
        callback: (Either<AdapterLoadError, Unit>) -> Unit
    ) {

        // Runs before the SDK init so the cache already has a context when onInitSuccess asks it
        // for a token.
        bidderTokenProviderCache.initialize(context)

        val mintegralInstance = MBridgeSDKFactory.getMBridgeSDK()

        val configMap = mintegralInstance.getMBConfigurationMap(params.appId, params.appKey)

        // Consent is set on an IO thread, and only after that is initSDK posted to Main, so the
        // SDK always starts with consent already applied.
        CoroutineScope(Dispatchers.IO).launch {
            configureConsent(context, mintegralInstance, params)

            CoroutineScope(Dispatchers.Main).launch {
                initSDK(mintegralInstance, configMap, context, params, callback)
            }
        }
    }

    private fun configureConsent(
        context: Context,
        mintegralInstance: MBridgeSDKImpl,
        params: MintegralInitParams
    ) {
        applyConsentStatus(mintegralInstance, context)

        // A null doNotSell leaves the SDK's do-not-track status unchanged; otherwise the value is
        // passed through as is.
        params.consent.doNotSell?.let {
            mintegralInstance.setDoNotTrackStatus(it)
        }
    }

    private fun initSDK(
        mintegralInstance: MBridgeSDKImpl,
        configMap: Map<String, String>,
        context: Context,
        params: MintegralInitParams,
        callback: (Either<AdapterLoadError, Unit>) -> Unit
    ) {
        mintegralInstance.init(configMap, context.applicationContext, object : SDKInitStatusListener {
            override fun onInitSuccess() {
                // COPPA is applied again once the SDK is up, with the consent from the init
                // parameters.
                applyCoppaStatus(context, mintegralInstance, params.consent)

                // The token is fetched without waiting, so the init callback does not depend on
                // it; getServerParams asks the cache again later.
                scope.launch {
                    bidderTokenProviderCache.fetchBidderToken()
                }

                // The parameters are recorded before the callback resumes initialize, so a caller
                // resumed by it finds them stored.
                singleInit.wasInitializedWith(params)
                callback(success(Unit))
                initialized.set(true)
                XMediatorLogger.debug(Category.mintegral) {
                    "Init: Success with consent status : ${
                        mintegralInstance.getConsentStatus(
                            context
                        )
                    }"
                }
            }

            override fun onInitFail(error: String) {
                XMediatorLogger.error(Category.mintegral) { "Init: $error" }
                // Any failure message from the SDK becomes AdapterLoadError.Initialization; the
                // text only goes to the log.
                callback(error(AdapterLoadError.Initialization))
                // Resetting the flag makes isInitialized report an error even after an earlier
                // success.
                initialized.set(false)
            }
        })
    }

    private fun applyCoppaStatus(
        context: Context,
        mintegralInstance: MBridgeSDKImpl,
        consent: Consent
    ) {
        // With isChildDirected null, no COPPA call is made and the SDK keeps its current setting.
        consent.isChildDirected?.let {
            mintegralInstance.setCoppaStatus(context, it)
        }
    }

    private fun applyConsentStatus(mintegralInstance: MBridgeSDKImpl, context: Context) {
        // Takes no consent value from the parameters; the SDK is handed only the context, and the
        // log line below names the CMP as the source.
        mintegralInstance.setConsentStatus(context)
        XMediatorLogger.debug(Category.mintegral) { "Setting setHasUserConsent with CMP" }
    }

    /**
     * The video, banner and interstitial bidders are each a new object from
     * createServerBidderAdapter, and all of them read the one shared token cache.
     */
    override fun createVideoServerBidderAdapter(): Either<AdapterLoadError, ServerBidderAdapter> =
        success(createServerBidderAdapter())

    override fun createBannerServerBidderAdapter(): Either<AdapterLoadError, ServerBidderAdapter> =
        success(createServerBidderAdapter())

    override fun createInterstitialServerBidderAdapter(): Either<AdapterLoadError, ServerBidderAdapter> =
        success(createServerBidderAdapter())

    private fun createServerBidderAdapter(): ServerBidderAdapter =
        object : ServerBidderAdapter {
            override suspend fun getServerParams(): Either<AdapterLoadError, ServerBidderAdapterResponse> {
                // A null token from the cache, for example before it could fetch one, becomes an
                // Initialization error instead of a request without a buyer id.
                val token = bidderTokenProviderCache.fetchBidderToken()
                    ?: return error(AdapterLoadError.Initialization)
                // The response carries two entries: the token as buyer_uid and a fixed sdk_version
                // string.
                return success(
                    ServerBidderAdapterResponse(
                        mapOf(
                            "buyer_uid" to token,
                            "sdk_version" to "MAL_16.9.91"
                        )
                    )
                )
            }
        }
}
