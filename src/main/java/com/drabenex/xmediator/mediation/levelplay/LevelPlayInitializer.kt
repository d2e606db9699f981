/*
 * Initializes the LevelPlay SDK as a suspend operation. initialize turns a raw parameter map into
 * LevelPlayInitParams, and initLevelPlay then runs a precondition check and reads toggles before
 * setting up logging, consent, impression data and optional integration validation. The
 * callback-based LevelPlay.init is bridged into the coroutine through wrapCallback, whose
 * SafeContinuation the listener resumes with success or AdapterLoadError.Initialization. A
 * successful init stores the app key in the object's shared state, and isInitialized later
 * compares that key against new requests.
 */
package com.drabenex.xmediator.mediation.levelplay

import android.app.Activity
import android.content.Context
import android.util.Log
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.core.utils.wrapCallback
import com.drabenex.xmediator.mediation.ironsource.IronSourceSdkInitChecker
import com.drabenex.xmediator.mediation.levelplay.utils.AdapterDisabler
import com.drabenex.xmediator.mediation.levelplay.utils.LevelPlayConsentUtils
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.logger.IronSourceLogger
import com.ironsource.mediationsdk.logger.IronSourceLoggerManager
import com.ironsource.mediationsdk.logger.b_2
import com.unity3d.mediation.LevelPlay
import com.unity3d.mediation.LevelPlayConfiguration
import com.unity3d.mediation.LevelPlayInitError
import com.unity3d.mediation.LevelPlayInitListener
import com.unity3d.mediation.LevelPlayInitRequest
import java.lang.ref.WeakReference
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext

@Suppress("UNCHECKED_CAST")
object LevelPlayInitializer {
    /**
     * Set only in onInitSuccess and never cleared here, so null means no successful init has
     * happened yet.
     */
    private var initializedAppKey: String? = null

    private fun disableConfiguredAdapters(params: LevelPlayInitParams) {
        // Adapters are disabled only when the params allow it and give a list; runInitialization
        // calls this just before LevelPlay.init, so the list is applied ahead of that init.
        if (params.adaptersCanBeDisabled && params.adaptersDisabled != null) {
            XMediatorLogger.debug(Category.levelPlay) { describeDisabledAdapters(params) }
            AdapterDisabler.disableAdapters(params.adaptersDisabled)
        }
    }

    private fun describeDisabledAdapters(params: LevelPlayInitParams) =
        "disabling adapters: ${params.adaptersDisabled}"

    private fun configureLogging(params: LevelPlayInitParams) {
        // A false verbose flag leaves the adapter debug setting as it is rather than switching it
        // off.
        if (params.verbose) {
            LevelPlay.setAdaptersDebug(true)
        }

        // Depends on LevelPlayToggles.readFrom having already run in initLevelPlay.
        if (LevelPlayToggles.enableDebugLogs) {
            IronSourceLoggerManager.getLogger().addLogger(b_2(::forwardIronSourceLog, 0))
        }
    }

    /**
     * Each SDK log line goes both to XMediatorLogger and to Logcat, using the tag's name as the
     * Logcat tag.
     */
    private fun forwardIronSourceLog(tag: IronSourceLogger.IronSourceTag, msg: String, level: Int) {
        XMediatorLogger.info(Category.levelPlay) { describeIronSourceLog(tag, msg) }
        Log.d(tag.name, msg)
    }

    private fun describeIronSourceLog(tag: IronSourceLogger.IronSourceTag, msg: String) =
        "tag: ${tag.name} - msg: $msg"

    private suspend fun initLevelPlay(params: LevelPlayInitParams, activityRef: WeakReference<Activity>, context: Context): Either<AdapterLoadError, Unit> {
        // Returns the checker's error unchanged before any toggle, consent or SDK side effect
        // happens.
        when (val result = IronSourceSdkInitChecker.checkInit(this::class.java)) {
            is Either.Error -> return error(result.error)
            is Either.Success -> Unit
        }

        XMediatorLogger.info(debugCategory) { describeInitParams(params) }

        // Must run before configureLogging and validateIntegrationSuite, because both of them read
        // LevelPlayToggles.
        LevelPlayToggles.readFrom(params, context)

        configureLogging(params)
        // Consent is applied before the SDK init call so that it is already in place when init
        // starts.
        LevelPlayConsentUtils.setupConsentBeforeInit(params.consent)
        LevelPlayImpressionDataHandler.register()
        validateIntegrationSuite(context)

        // Passes the caller's coroutine context to wrapCallback, which suspends until the init
        // listener resumes the continuation.
        when (val result = initializeLevelPlaySdk(coroutineContext, context, params, activityRef)) {
            is Either.Error -> return error(result.error)
            is Either.Success -> Unit
        }

        // Reached only after init succeeds, so a failed init leaves segments unconfigured.
        LevelPlaySegmentSetter.configure(params.userCustomProperties)
        return success(Unit)
    }

    private fun describeInitParams(params: LevelPlayInitParams) =
        "Initializing SDK with params: $params"

    private suspend fun initializeLevelPlaySdk(callContext: CoroutineContext, context: Context, params: LevelPlayInitParams, activityRef: WeakReference<Activity>): Either<AdapterLoadError, Unit> =
        wrapCallback<AdapterLoadError, Unit>(callContext) {
            runInitialization(params, activityRef, context, it)
        }

    private fun runInitialization(params: LevelPlayInitParams, activityRef: WeakReference<Activity>, context: Context, continuation: SafeContinuation<Either<AdapterLoadError, Unit>>) {
        disableConfiguredAdapters(params)
        // Falls back to the supplied context when the activity has already been garbage-collected.
        val activityContext = activityRef.get() ?: context
        initializeSdk(activityContext, params.appKey, params.userId, continuation)
    }

    private fun initializeSdk(context: Context, appKey: String, userId: String?, continuation: SafeContinuation<Either<AdapterLoadError, Unit>>) {
        val builder = LevelPlayInitRequest.Builder(appKey)

        // A non-null user id is set both as the dynamic user id and on the init request.
        userId?.let {
            LevelPlay.setDynamicUserId(it)
            builder.withUserId(it)
        }

        LevelPlay.init(context, builder.build(), object : LevelPlayInitListener {
            override fun onInitFailed(error: LevelPlayInitError) {
                XMediatorLogger.error(Category.levelPlay) { describeInitFailure(error) }
                continuation.resume(error(AdapterLoadError.Initialization))
            }

            override fun onInitSuccess(configuration: LevelPlayConfiguration) {
                // The key is stored before the continuation resumes, so the caller already sees
                // isInitialized report true when it continues.
                this@LevelPlayInitializer.initializedAppKey = appKey
                XMediatorLogger.info(Category.levelPlay) { describeInitSuccess() }
                continuation.resume(success(Unit))
            }
        })
    }

    private fun describeInitFailure(error: LevelPlayInitError) = "LevelPlay SDK failed to initialize: $error"

    private fun describeInitSuccess() = "LevelPlay SDK initialized"

    private fun validateIntegrationSuite(context: Context) {
        // The integration check and the test-suite metadata are both skipped unless the toggle is
        // on.
        if (LevelPlayToggles.enableIntegrationTestSuite) {
            LevelPlay.validateIntegration(context)
            LevelPlay.setMetaData("is_test_suite", "enable")
        }
    }

    /**
     * Public entry point; if the map fails to parse, its error is returned and the SDK is never
     * touched.
     */
    suspend fun initialize(params: Map<String, Any>, activityRef: WeakReference<Activity>, context: Context): Either<AdapterLoadError, Unit> =
        when (val either = LevelPlayInitParams.createFrom(params)) {
            is Either.Success -> initLevelPlay(either.value, activityRef, context)
            is Either.Error -> error(either.error)
        }

    fun isInitialized(initParams: LevelPlayInitParams): Either<AdapterLoadError, Boolean> {
        val initializedAppKey = this.initializedAppKey
        // For example, after a successful init with key "A", a request for "B" gives
        // ReInitialization, a request for "A" gives success(true), and before any init every
        // request gives success(false).
        if (initializedAppKey != null && initializedAppKey != initParams.appKey) {
            return error(AdapterLoadError.ReInitialization)
        }

        return success(initializedAppKey != null)
    }

    /**
     * Sets the id through both the LevelPlay and the IronSource APIs and does not check that init
     * has happened.
     */
    fun updateUserId(userId: String) {
        XMediatorLogger.debug(debugCategory) { describeUserIdUpdate(userId) }
        LevelPlay.setDynamicUserId(userId)
        IronSource.setUserId(userId)
    }

    private fun describeUserIdUpdate(userId: String) = "Updating user id to: $userId"
}
