/*
 * Connects the mediation layer to the Fyber SDK. Raw parameter maps are parsed into
 * FyberInitParams or FyberLoadParams, and a parse error is returned as Either.Error without
 * touching the SDK. Initialization suspends until the SDK's callback fires. Consent (the GDPR TC
 * string, the US privacy string and COPPA) is written into the SDK's global state after a
 * successful initialization and again before each adapter is built, so every load uses the newest
 * values. singleInit records the params of a successful initialization, and isInitialized checks
 * against it.
 */
package com.drabenex.xmediator.mediation.fyber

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
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.utils.wrapCallback
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.fyber.utils.fyber
import com.fyber.inneractive.sdk.external.InneractiveAdManager
import com.fyber.inneractive.sdk.external.OnFyberMarketplaceInitializedListener
import com.weldedor.android.xmediator.core.api.ConsentUtils
import java.lang.ref.WeakReference
import kotlin.coroutines.coroutineContext

class XMediatorFyberMediationNetwork : MediationNetwork {

    /**
     * Written only by initializeSdk on success and read by isInitialized, so a failed
     * initialization leaves the answer unchanged.
     */
    private val singleInit = SingleInit()

    override suspend fun initialize(params: Map<String, Any>, context: Context, activity: WeakReference<Activity>): Either<AdapterLoadError, Unit> {
        return when (val initParams = FyberInitParams.createFrom(params)) {
            is Either.Error -> initParams.error.error()
            is Either.Success -> initializeSdk(context, initParams.value)
        }
    }

    override suspend fun isInitialized(params: Map<String, Any>, context: Context): Either<AdapterLoadError, Boolean> {
        return when (val initParams = FyberInitParams.createFrom(params)) {
            is Either.Error -> initParams.error.error()
            is Either.Success -> singleInit.isInitializedFor(initParams.value)
        }
    }

    /**
     * wrapCallback turns the SDK's init listener into a suspend result: the coroutine resumes once
     * with either success or an Initialization error.
     */
    private suspend fun initializeSdk(context: Context, params: FyberInitParams): Either<AdapterLoadError, Unit> =
        wrapCallback(coroutineContext) { continuation ->
            InneractiveAdManager.initialize(context, params.appId) { initStatus ->
                if (initStatus == OnFyberMarketplaceInitializedListener.FyberInitStatus.SUCCESSFULLY) {
                    XMediatorLogger.debug(Category.fyber) { "Initialization: ${initStatus.name}" }
                    // The reset must run before applyConsent, or its clear calls would erase the
                    // GDPR and US privacy strings that were just set.
                    applyResetConsent(params)
                    applyConsent(params.consent)
                    singleInit.wasInitializedWith(params)
                    continuation.resume(Unit.success())
                } else {
                    XMediatorLogger.error(Category.fyber) { "Initialization: error ${initStatus.name}" }
                    // Every status other than SUCCESSFULLY becomes the same Initialization error,
                    // and the status name only reaches the log.
                    continuation.resume(AdapterLoadError.Initialization.error())
                }
            }
        }

    override suspend fun createBannerAdapter(
        size: BannerSize,
        params: Map<String, Any>,
        context: Application,
        activity: WeakReference<Activity?>,
    ): Either<AdapterLoadError, BannerAdapter> {
        return when (val loadParams = FyberLoadParams.createFrom(params)) {
            is Either.Error -> loadParams.error.error()
            is Either.Success -> {
                // Load params carry their own consent, so it is applied again on each creation,
                // before the adapter exists.
                applyConsent(loadParams.value.consent)
                FyberBannerAdapter(loadParams.value, context)
                    .success()
            }
        }
    }

    override suspend fun createInterstitialAdapter(
        params: Map<String, Any>,
        context: Application,
        activity: WeakReference<Activity>,
    ): Either<AdapterLoadError, InterstitialAdapter> {
        return when (val loadParams = FyberLoadParams.createFrom(params)) {
            is Either.Error -> loadParams.error.error()
            is Either.Success -> {
                applyConsent(loadParams.value.consent)
                // Interstitial and rewarded ads share FyberFullscreenAdapter, built from the load
                // params alone.
                FyberFullscreenAdapter(loadParams.value)
                    .success()
            }
        }
    }

    override suspend fun createRewardedAdapter(
        params: Map<String, Any>,
        context: Application,
        activity: WeakReference<Activity>,
    ): Either<AdapterLoadError, RewardedAdapter> {
        return when (val loadParams = FyberLoadParams.createFrom(params)) {
            is Either.Error -> loadParams.error.error()
            is Either.Success -> {
                applyConsent(loadParams.value.consent)
                FyberFullscreenAdapter(loadParams.value)
                    .success()
            }
        }
    }

    /**
     * Only doNotSell and isChildDirected come from the argument; the GDPR string is read from
     * ConsentUtils.
     */
    private fun applyConsent(consent: Consent) {
        applyGdprConsent()
        applyUsPrivacy(consent.doNotSell)
        applyCoppa(consent.isChildDirected)
    }

    /**
     * Runs only when resetConsent is true and clears the GDPR and US privacy data; the COPPA flag
     * is not cleared here.
     */
    private fun applyResetConsent(params: FyberInitParams) {
        if (!params.resetConsent) return
        InneractiveAdManager.clearGdprConsentData()
        InneractiveAdManager.clearUSPrivacyString()
    }

    /**
     * If ConsentUtils has no TC string, nothing is set and any earlier string stays in the SDK.
     */
    private fun applyGdprConsent() {
        logConsentStatus()
        ConsentUtils.getTcString()?.let { tcString ->
            InneractiveAdManager.setGdprConsentString(tcString)
        }
    }

    /**
     * Examples: doNotSell true gives "1YY-", false gives "1YN-", and null sends the fixed "1---".
     */
    private fun applyUsPrivacy(doNotSell: Boolean?) {
        if (doNotSell == null) {
            InneractiveAdManager.setUSPrivacyString("1---")
        } else {
            // IAB US Privacy string; the third character is the opt-out flag
            val consentValue = if (doNotSell) "Y" else "N"
            val usPrivacyString = "1Y${consentValue}-"
            InneractiveAdManager.setUSPrivacyString(usPrivacyString)
        }
    }

    /**
     * Only true marks the audience; false and null make no call, so an earlier COPPA flag is never
     * undone here.
     */
    private fun applyCoppa(isChildDirected: Boolean?) {
        if (isChildDirected == true) {
            InneractiveAdManager.currentAudienceAppliesToCoppa()
        }
    }

    /**
     * Each part is appended only when present. Vendor 755 with consent true logs "Consent status
     * of vendorId: 755 with value: true", and with no vendor id only the prefix is logged.
     */
    private fun logConsentStatus() {
        val builder = StringBuilder("Consent status of vendorId:")
        Consent.tcfVendorId?.let { vendorId ->
            builder.append(" $vendorId")
            ConsentUtils.hasTcConsent(vendorId)?.let { hasTcConsent ->
                builder.append(" with value: $hasTcConsent")
            }
        }
        XMediatorLogger.debug(Category.fyber) { builder.toString() }
    }
}
