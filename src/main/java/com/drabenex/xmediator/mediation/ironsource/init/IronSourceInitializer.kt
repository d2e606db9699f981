/*
 * Starts the IronSource SDK from a raw parameter map and remembers the parameters of the last
 * successful start. initialize runs the SDK init check, parses the map into IronSourceInitParams,
 * applies toggles, optional debug logging and the mediation type, and registers the demand-only
 * interstitial and rewarded listeners. It then suspends until IronSourceAds.init reports back.
 * Only the success callback stores lastInitParams. isInitialized compares newly parsed params
 * against that value without calling the SDK, and reports a different app key as a
 * reinitialization error.
 */
package com.drabenex.xmediator.mediation.ironsource.init

import android.content.Context
import android.util.Log

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.core.utils.wrapCallback
import com.drabenex.xmediator.mediation.ironsource.IronSourceInitParams
import com.drabenex.xmediator.mediation.ironsource.IronSourceInterstitialManager
import com.drabenex.xmediator.mediation.ironsource.IronSourceRewardedManager
import com.drabenex.xmediator.mediation.ironsource.IronSourceSdkInitChecker
import com.drabenex.xmediator.mediation.ironsource.utils.ironSource
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.logger.IronSourceLogger
import com.ironsource.mediationsdk.logger.IronSourceLoggerManager
import com.ironsource.mediationsdk.logger.b_2
import com.unity3d.ironsourceads.InitListener
import com.unity3d.ironsourceads.InitRequest
import com.unity3d.ironsourceads.IronSourceAds
import com.unity3d.ironsourceads.IronSourceAds.AdFormat
import com.unity3d.ironsourceads.LogLevel

import kotlin.coroutines.coroutineContext

class IronSourceInitializer {
    /**
     * Null until an init succeeds; readable from outside but written only by the success callback
     * in initialize.
     */
    var lastInitParams: IronSourceInitParams? = null
        private set

    private fun addSdkDebugLogger(params: IronSourceInitParams) {
        if (params.enableIrsDebugLogs) {
            // Only when enableIrsDebugLogs is set is logSdkMessage handed to b_2 with 0 and the
            // result added to the SDK logger manager.
            IronSourceLoggerManager.getLogger().addLogger(b_2({ tag, msg, level -> logSdkMessage(tag, msg, level) }, 0))
        }
    }

    private fun formatLogMessage(tag: IronSourceLogger.IronSourceTag, msg: String) = "tag: ${tag.name} - msg: $msg"

    /**
     * Each message goes both to the mediator log under the ironSource category and to logcat,
     * using the tag name as the logcat tag.
     */
    private fun logSdkMessage(tag: IronSourceLogger.IronSourceTag, msg: String, level: Int) {
        XMediatorLogger.info(Category.ironSource) { formatLogMessage(tag, msg) }
        Log.d(tag.name, msg)
    }

    private fun legacyAdFormats() = listOf(AdFormat.BANNER, AdFormat.INTERSTITIAL, AdFormat.REWARDED)

    /**
     * verbose true gives VERBOSE; false turns SDK logging off with NONE.
     */
    private fun logLevelFor(params: IronSourceInitParams) =
        if (params.verbose) {
            LogLevel.VERBOSE
        } else {
            LogLevel.NONE
        }

    /**
     * Last key "A" and new key "B" give ReInitialization, the same key "A" gives true, and no
     * earlier success gives false.
     */
    @Suppress("ReturnCount")
    private fun checkReinitialization(params: IronSourceInitParams): Either<AdapterLoadError, Boolean> {
        val lastParams = lastInitParams
        if (lastParams != null && lastParams.appKey != params.appKey) {
            return error(AdapterLoadError.ReInitialization)
        } else {
            return success(lastInitParams != null)
        }
    }

    @Suppress("ReturnCount")
    suspend fun initialize(
        params: Map<String, Any?>,
        context: Context,
    ): Either<AdapterLoadError, Unit> {
        // An error here ends the call before the map is parsed or any SDK state is changed.
        val clientError = IronSourceSdkInitChecker.checkInit(IronSourceInitializer::class.java)
        if (clientError is Either.Error) {
            return error(clientError.error)
        }
        when (val readParams = IronSourceInitParams.createFrom(context, params)) {
            is Either.Error -> return error(readParams.error)
            is Either.Success -> readParams.value.let { params ->
                IronSourceToggles.readFrom(params)
                addSdkDebugLogger(params)

                IronSource.setMediationType(params.mediationName)
                val initRequest = InitRequest.Builder(params.appKey)
                    .withLegacyAdFormats(legacyAdFormats())
                    .withLogLevel(logLevelFor(params))
                    .build()
                IronSource.setISDemandOnlyInterstitialListener(IronSourceInterstitialManager)
                IronSource.setISDemandOnlyRewardedVideoListener(IronSourceRewardedManager)
                // The coroutine suspends here, and its result is what the listener passes to
                // cont.resume: Initialization on failure, Unit on success.
                return wrapCallback(coroutineContext) { cont ->
                    IronSourceAds.init(context, initRequest, object : InitListener {
                        override fun onInitFailed(error: IronSourceError) {
                            XMediatorLogger.error(Category.ironSource) { "IronSource SDK init failed: $error" }
                            cont.resume(error(AdapterLoadError.Initialization))
                        }

                        override fun onInitSuccess() {
                            XMediatorLogger.info(Category.ironSource) { "IronSource SDK init success" }
                            // Stored before resuming, so code continuing after a success already
                            // sees these params through isInitialized.
                            lastInitParams = params
                            cont.resume(success(Unit))
                        }
                    })
                }
            }
        }
    }

    /**
     * Parses the map again and defers to checkReinitialization; a parse error is returned as is.
     */
    @Suppress("ReturnCount")
    fun isInitialized(params: Map<String, Any?>, context: Context): Either<AdapterLoadError, Boolean> {
        when (val readParams = IronSourceInitParams.createFrom(context, params)) {
            is Either.Error -> return error(readParams.error)
            is Either.Success -> {
                return checkReinitialization(readParams.value)
            }
        }
    }
}
