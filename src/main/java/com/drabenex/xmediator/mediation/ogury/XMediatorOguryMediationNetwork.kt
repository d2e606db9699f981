/*
 * Acts as the Ogury entry point for the mediation framework: it parses raw params into init or
 * load params, starts the SDK and builds rewarded and interstitial adapters. Initialize and both
 * adapter factories first push the privacy data from Consent to the SDK, so consent is re-applied
 * on each of those calls. Initialization state lives in a SingleInit owned by this instance:
 * startOgury records the params only when the SDK reports success, and isInitialized reads them
 * back.
 */
package com.drabenex.xmediator.mediation.ogury

import android.app.Activity
import android.app.Application
import android.content.Context
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.MediationNetwork
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.core.utils.wrapCallback
import com.drabenex.xmediator.mediation.ogury.utils.ogury
import com.ogury.core.OguryError
import com.ogury.sdk.Ogury
import com.ogury.sdk.OguryOnStartListener
import java.lang.ref.WeakReference
import kotlin.coroutines.coroutineContext

class XMediatorOguryMediationNetwork : MediationNetwork {

    private val singleInit = SingleInit()

    override suspend fun isInitialized(
        params: Map<String, Any>,
        context: Context
    ): Either<AdapterLoadError, Boolean> {
        // A parse error is returned as is; valid params are checked against the last successful
        // start by asset key.
        val initParams = OguryInitParams.createFrom(params as? Map<String, String>)
        return when (initParams) {
            is Either.Error -> initParams.error.error()
            is Either.Success -> singleInit.isInitializedFor(initParams.value)
        }
    }

    override suspend fun initialize(
        params: Map<String, Any>,
        context: Context,
        activity: WeakReference<Activity>
    ): Either<AdapterLoadError, Unit> =
        when (val initParams = OguryInitParams.createFrom(params as? Map<String, String> ?: emptyMap())) {
            is Either.Error -> initParams.error.error()
            is Either.Success -> startOgury(context, initParams.value, Consent.createFrom(params))
        }

    override suspend fun createRewardedAdapter(
        params: Map<String, Any>,
        application: Application,
        activity: WeakReference<Activity>
    ): Either<AdapterLoadError, RewardedAdapter> {
        // Privacy is applied before the params are parsed, so consent reaches the SDK even when
        // the load params turn out invalid and an error is returned.
        applyPrivacy(application, Consent.createFrom(params))
        return when (val loadParams = OguryLoadParams.createFrom(params as? Map<String, String> ?: emptyMap())) {
            is Either.Error -> loadParams.error.error()
            is Either.Success -> OguryRewardedAdapter(loadParams.value, application).success()
        }
    }

    override suspend fun createInterstitialAdapter(
        params: Map<String, Any>,
        application: Application,
        activity: WeakReference<Activity>
    ): Either<AdapterLoadError.InvalidConfiguration, InterstitialAdapter> {
        applyPrivacy(application, Consent.createFrom(params))
        return when (val loadParams = OguryLoadParams.createFrom(params as? Map<String, String> ?: emptyMap())) {
            is Either.Error -> loadParams.error.error()
            is Either.Success -> OguryInterstitialAdapter(loadParams.value, application).success()
        }
    }

    // region Internal
    private fun applyPrivacy(context: Context, consent: Consent) {
        // When doNotSell is null neither US opt-out key is written; otherwise both keys get the
        // same value.
        consent.doNotSell?.let {
            Ogury.setPrivacyData(
                context,
                "us_optout",
                it
            )
            Ogury.setPrivacyData(
                context,
                "us_optout_partner",
                it
            )
        }
        // Child privacy is always applied, for example an unknown child-directed status sends 0.
        Ogury.applyChildPrivacy(childPrivacyCode(consent))
    }

    // 0 when child-directed status is unknown, 1 when not child-directed, 2 when child-directed
    private fun childPrivacyCode(consent: Consent): Int =
        when (consent.isChildDirected) {
            true -> 2
            false -> 1
            null -> 0
        }

    private suspend fun startOgury(
        context: Context,
        params: OguryInitParams,
        consent: Consent
    ): Either<AdapterLoadError, Unit> {
        applyPrivacy(context, consent)
        // The coroutine waits here until one of the start listener callbacks resumes the
        // continuation with success or an Initialization error.
        return wrapCallback(coroutineContext) { continuation ->
            Ogury.start(context.applicationContext, params.assetKey, object : OguryOnStartListener {
                override fun onStarted() {
                    XMediatorLogger.info(Category.ogury) { "Init success" }
                    // Params are recorded only on success, so after a failed start isInitialized
                    // still reports the earlier state and a later initialize can try again.
                    singleInit.wasInitializedWith(params)
                    continuation.resume(Unit.success())
                }

                override fun onFailed(error: OguryError) {
                    XMediatorLogger.error(Category.ogury) { "Init failed: $error" }
                    continuation.resume(AdapterLoadError.Initialization.error())
                }
            })
        }
    }
    // endregion
}
