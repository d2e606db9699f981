/*
 * Connects the mediation framework to the InMobi SDK by initializing it, reporting whether it is
 * initialized and building banner, interstitial and rewarded adapters. Privacy flags from the
 * parameter maps go into one shared JSON object. That object is passed to InMobiSdk.init during
 * initialization and is sent again through updateGDPRConsent before each adapter is created. A
 * successful init records its parameters in singleInit, and isInitialized later asks singleInit
 * about the parameters it parses. Each adapter factory parses the placement id with
 * InMobiLoadParams and wraps it in a banner or fullscreen adapter.
 */
package com.drabenex.xmediator.mediation.inmobi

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
import com.drabenex.xmediator.mediation.inmobi.utils.inMobi
import com.inmobi.sdk.InMobiSdk
import com.inmobi.sdk.SdkInitializationListener
import org.json.JSONObject
import java.lang.ref.WeakReference
import kotlin.coroutines.coroutineContext

class XMediatorInmobiMediationNetwork : MediationNetwork {
    /**
     * Gets the params of a successful init through wasInitializedWith and answers isInitialized
     * through isInitializedFor.
     */
    private val singleInit = SingleInit()
    /**
     * Kept for the life of this instance, so its keys stay set between calls: a call whose map
     * lacks the consent flag sends the earlier consent values again.
     */
    private val consentData = JSONObject()

    private suspend fun initializeInMobi(
        context: Context,
        params: InMobiInitParams
    ): Either<AdapterLoadError, Unit> {
        // The result comes from the listener's resume call: Initialization error when the SDK
        // reports an Error, otherwise success.
        return wrapCallback(coroutineContext) { safeContinuation ->
            InMobiSdk.init(context, params.sdkKey, consentData,
                object : SdkInitializationListener {
                override fun onInitializationComplete(e: Error?) {
                    if (e != null) {
                        XMediatorLogger.error(Category.inMobi) { "Initialization: error ${e.message}" }
                        safeContinuation.resume(error(AdapterLoadError.Initialization))
                    } else {
                        XMediatorLogger.debug(Category.inMobi) { "Initialization: success" }
                        // The params are recorded before resuming, so an isInitialized call made
                        // right after initialize returns already sees them.
                        singleInit.wasInitializedWith(params)
                        safeContinuation.resume(success(Unit))
                    }
                }
            })
        }
    }

    /**
     * The SDK setting changes only when this exact key holds a Boolean; a missing key or a value
     * of another type leaves it as it was.
     */
    private fun applyAgeRestriction(params: Map<String, Any>) {
        (params["com_weldedor_xmediator_is_child_directed"] as? Boolean)?.let { isChildDirected ->
            InMobiSdk.setIsAgeRestricted(isChildDirected)
        }
    }

    private fun setUpConsent(params: Map<String, Any>) {
        (params["com_drabenex_xmediator_has_user_consent"] as? Boolean)?.let { consent ->
            XMediatorLogger.debug(Category.inMobi) { "Setting setHasUserConsent with value: $consent" }
            // Both GDPR keys are written only when the consent flag is a Boolean, so without it
            // consentData keeps its earlier contents.
            consentData.put(InMobiSdk.IM_GDPR_CONSENT_AVAILABLE, consent)
            // Only the exact string "eea" counts: for example "eea" stores "1", while a missing
            // key or any other value stores "0".
            if (params["com_drabenex_xmediator_economic_area"] == "eea") {
                consentData.put(InMobiSdk.IM_GDPR_CONSENT_GDPR_APPLIES, "1")
            } else {
                consentData.put(InMobiSdk.IM_GDPR_CONSENT_GDPR_APPLIES, "0")
            }
        }
    }

    private fun setUpPrivacy(params: Map<String, Any>) {
        setUpConsent(params)
        applyAgeRestriction(params)
        // Sent after both setup steps, so the SDK gets the consent just merged into consentData.
        InMobiSdk.updateGDPRConsent(consentData)
    }

    override suspend fun createBannerAdapter(
        bannerSize: BannerSize,
        params: Map<String, Any>,
        application: Application,
        activityWeakReference: WeakReference<Activity>
    ): Either<AdapterLoadError, BannerAdapter> {
        // Privacy runs before parsing, so consent is updated even when the placement id turns out
        // to be invalid.
        setUpPrivacy(params)
        // The map is read as strings for InMobiLoadParams.createFrom; a parse error is passed on
        // unchanged, and success builds the adapter.
        @Suppress("UNCHECKED_CAST")
        return when (val result = InMobiLoadParams.createFrom(params as? Map<String, String> ?: emptyMap())) {
            is Either.Error -> error(result.error)
            is Either.Success -> success(InMobiBannerAdapter(application, result.value, bannerSize))
        }
    }

    /**
     * Interstitial and rewarded requests both build InMobiFullscreenAdapter; only the banner
     * adapter also takes a size.
     */
    override suspend fun createInterstitialAdapter(
        params: Map<String, Any>,
        application: Application,
        activityWeakReference: WeakReference<Activity>
    ): Either<AdapterLoadError, InterstitialAdapter> {
        setUpPrivacy(params)
        @Suppress("UNCHECKED_CAST")
        return when (val result = InMobiLoadParams.createFrom(params as? Map<String, String> ?: emptyMap())) {
            is Either.Error -> error(result.error)
            is Either.Success -> success(InMobiFullscreenAdapter(application, result.value))
        }
    }

    override suspend fun createRewardedAdapter(
        params: Map<String, Any>,
        application: Application,
        activityWeakReference: WeakReference<Activity>
    ): Either<AdapterLoadError, RewardedAdapter> {
        setUpPrivacy(params)
        @Suppress("UNCHECKED_CAST")
        return when (val result = InMobiLoadParams.createFrom(params as? Map<String, String> ?: emptyMap())) {
            is Either.Error -> error(result.error)
            is Either.Success -> success(InMobiFullscreenAdapter(application, result.value))
        }
    }

    override suspend fun initialize(
        params: Map<String, Any>,
        applicationContext: Context,
        activity: WeakReference<Activity>,
    ): Either<AdapterLoadError, Unit> {
        // Here only consent is merged, because consentData goes to InMobiSdk.init; age restriction
        // and updateGDPRConsent are left to the adapter factories.
        setUpConsent(params)
        @Suppress("UNCHECKED_CAST")
        return when (val result = InMobiInitParams.createFrom(params as? Map<String, String>)) {
            is Either.Error -> error(result.error)
            is Either.Success -> initializeInMobi(applicationContext, result.value)
        }
    }

    override suspend fun isInitialized(
        params: Map<String, Any>,
        applicationContext: Context,
    ): Either<AdapterLoadError, Boolean> {
        // Does not call the SDK; it parses the same init params and checks them against
        // singleInit.
        @Suppress("UNCHECKED_CAST")
        return when (val result = InMobiInitParams.createFrom(params as? Map<String, String>)) {
            is Either.Error -> error(result.error)
            // isInitializedFor already yields an Either, so it is returned as is
            is Either.Success -> singleInit.isInitializedFor(result.value)
        }
    }
}
