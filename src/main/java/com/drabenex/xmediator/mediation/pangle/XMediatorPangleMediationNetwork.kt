/*
 * Connects Pangle to the mediator. initialize parses the init settings, builds the SDK config with
 * consent and suspends until PAGSdk.init reports back. Each ad factory goes through createAdapter,
 * which pushes consent from the settings and then chooses between rendering an ad already won by
 * the client-side bidder and a waterfall load. The bidder factories go through createBidder, which
 * requires a started SDK. Consent is held in ConsentPangle: initialize reads it, and createAdapter
 * and createBidder update it.
 */
package com.drabenex.xmediator.mediation.pangle

import android.app.Activity
import android.app.Application
import android.content.Context
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import com.bytedance.sdk.openadsdk.api.init.PAGConfig
import com.bytedance.sdk.openadsdk.api.init.PAGSdk
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.consent.ConsentConfiguration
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
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.core.utils.wrapCallback
import com.drabenex.xmediator.mediation.pangle.adapter.bidder.PangleBannerC2SAdapter
import com.drabenex.xmediator.mediation.pangle.adapter.bidder.PangleBannerC2SRender
import com.drabenex.xmediator.mediation.pangle.adapter.bidder.PangleInterstitialC2SAdapter
import com.drabenex.xmediator.mediation.pangle.adapter.bidder.PangleInterstitialC2SRender
import com.drabenex.xmediator.mediation.pangle.adapter.bidder.PangleRewardedC2SAdapter
import com.drabenex.xmediator.mediation.pangle.adapter.bidder.PangleRewardedC2SRender
import com.drabenex.xmediator.mediation.pangle.adapter.mediation.PangleBannerAdapter
import com.drabenex.xmediator.mediation.pangle.adapter.mediation.PangleInterstitialAdapter
import com.drabenex.xmediator.mediation.pangle.adapter.mediation.PangleRewardedAdapter
import com.drabenex.xmediator.mediation.pangle.entities.Consent
import com.drabenex.xmediator.mediation.pangle.entities.PangleInitParams
import com.drabenex.xmediator.mediation.pangle.entities.PangleLoadParams
import com.drabenex.xmediator.mediation.pangle.utils.ConsentPangle
import com.drabenex.xmediator.mediation.pangle.utils.pangle
import com.drabenex.xmediator.mediation.pangle.utils.setDoNotSellInternal
import com.drabenex.xmediator.mediation.pangle.utils.setHasUserConsentInternal
import java.lang.ref.WeakReference
import kotlin.coroutines.coroutineContext

/**
 * Acts as both the client-side bidder network and the mediation network for Pangle. A settings map
 * that carries an ad won at bid time gets a render of that ad; one without gets a waterfall adapter.
 */
class XMediatorPangleMediationNetwork : ClientBidderNetwork, MediationNetwork {

    /**
     * A parse error returns before the SDK is touched; otherwise the result depends only on which
     * init callback fires.
     */
    override suspend fun initialize(
        params: Map<String, Any?>,
        context: Context,
        activity: WeakReference<Activity>
    ): Either<AdapterLoadError, Unit> {
        // Parsed first, which records the `ac_vendor_id` that the consent lookup below reads.
        val initParams = when (val result = PangleInitParams.createFrom(params)) {
            is Either.Error -> return result.error.error()
            is Either.Success -> result.value
        }
        val config = PAGConfig.Builder()
            .appId(initParams.appId)
            .debugLog(initParams.debug)
            .apply {
                // User consent comes from the ConsentPangle resolver, while do-not-sell comes from
                // the parsed init params.
                setHasUserConsentInternal(ConsentPangle.getHasUserConsentFromResolver())
                setDoNotSellInternal(initParams.consent.doNotSell)
            }
            .build()
        // Suspends until success or fail resumes the continuation.
        return wrapCallback(coroutineContext) { continuation ->
            PAGSdk.init(context.applicationContext, config, object : PAGSdk.PAGInitCallback {
                override fun success() {
                    XMediatorLogger.info(Category.pangle) { "Init success" }
                    continuation.resume(Unit.success())
                }

                override fun fail(code: Int, msg: String?) {
                    XMediatorLogger.error(Category.pangle) { "Init failed Code: $code Message: $msg" }
                    // Any failure code becomes a plain Initialization error; the code and message
                    // survive only in the log.
                    continuation.resume(AdapterLoadError.Initialization.error())
                }
            })
        }
    }

    /**
     * Params are still validated, so bad settings return their error even while the SDK is
     * running. Valid ones report PAGSdk.isInitSuccess().
     */
    override suspend fun isInitialized(
        params: Map<String, Any?>,
        context: Context
    ): Either<AdapterLoadError, Boolean> =
        when (val initParams = PangleInitParams.createFrom(params)) {
            is Either.Error -> initParams.error.error()
            is Either.Success -> PAGSdk.isInitSuccess().success()
        }

    /**
     * The waterfall constructor also takes bannerSize, so a lambda replaces the constructor
     * reference that the other factories use.
     */
    override suspend fun createBannerAdapter(
        bannerSize: BannerSize,
        settings: Map<String, Any?>,
        application: Application,
        activity: WeakReference<Activity>
    ): Either<AdapterLoadError, BannerAdapter> =
        createAdapter(settings, PangleBannerC2SAdapter.BAN_REQUEST_KEY, ::PangleBannerC2SRender) {
            // it is the parsed PangleLoadParams from the waterfall branch of createAdapter.
            PangleBannerAdapter(it, bannerSize)
        }

    /**
     * Ad is inferred from the render constructor's parameter type, and the reified cast in
     * createAdapter then checks it at run time.
     */
    override suspend fun createInterstitialAdapter(
        settings: Map<String, Any?>,
        application: Application,
        activity: WeakReference<Activity>
    ): Either<AdapterLoadError, InterstitialAdapter> =
        createAdapter(settings, PangleInterstitialC2SAdapter.ITT_REQUEST_KEY, ::PangleInterstitialC2SRender, ::PangleInterstitialAdapter)

    override suspend fun createRewardedAdapter(
        settings: Map<String, Any?>,
        application: Application,
        activity: WeakReference<Activity>
    ): Either<AdapterLoadError, RewardedAdapter> =
        createAdapter(settings, PangleRewardedC2SAdapter.REW_REQUEST_KEY, ::PangleRewardedC2SRender, ::PangleRewardedAdapter)

    /**
     * Each bidder is built only after the checks in createBidder pass, because create is an inline
     * lambda that is invoked last.
     */
    override suspend fun createBannerBidderAdapter(configuration: BannerBidderConfiguration): Either<AdapterLoadError, BidderAdapter> =
        createBidder(configuration.consent) { PangleBannerC2SAdapter(configuration.bannerSize, configuration.bidSlot) }

    override suspend fun createInterstitialBidderAdapter(configuration: BidderConfiguration): Either<AdapterLoadError, BidderAdapter> =
        createBidder(configuration.consent) { PangleInterstitialC2SAdapter(configuration.bidSlot) }

    /**
     * Video bidding uses the rewarded C2S adapter.
     */
    override suspend fun createVideoBidderAdapter(configuration: BidderConfiguration): Either<AdapterLoadError, BidderAdapter> =
        createBidder(configuration.consent) { PangleRewardedC2SAdapter(configuration.bidSlot) }

    // region Internal
    /**
     * The C2S bidder hands its won ad over in the settings under its key: that ad gets a render and
     * makes no request. A value of another type under the key is a configuration error. Without the
     * key the placement loads in the waterfall.
     */
    private inline fun <reified Ad, A> createAdapter(
        settings: Map<String, Any?>,
        key: String,
        render: (Ad) -> A,
        waterfall: (PangleLoadParams) -> A
    ): Either<AdapterLoadError, A> {
        // Consent is pushed first, so it is updated even when this call then fails.
        ConsentPangle.updateConsent(Consent.createFrom(settings))
        // The presence of the key decides the path, not its value. A key mapped to null fails the
        // cast and returns InvalidConfiguration instead of falling back to the waterfall.
        if (key in settings) {
            // The cast checks the real Ad type only because Ad is reified, and a reified type
            // parameter requires the function to be inline.
            val ad = settings[key] as? Ad ?: return error(AdapterLoadError.InvalidConfiguration)
            // The won ad is rendered with no new request, and no load params are parsed.
            return success(render(ad))
        }
        // A waterfall load needs valid PangleLoadParams; their parse error is passed through
        // unchanged.
        return when (val loadParams = PangleLoadParams.createFrom(settings)) {
            is Either.Error -> loadParams.error.error()
            is Either.Success -> success(waterfall(loadParams.value))
        }
    }

    /**
     * A bidder loads its ad at once, so it needs a started SDK; until then every bidder factory
     * returns InvalidConfiguration.
     */
    private inline fun createBidder(
        consent: ConsentConfiguration,
        create: () -> BidderAdapter
    ): Either<AdapterLoadError, BidderAdapter> {
        // The check comes before the consent update, so a bidder requested before init changes no
        // consent.
        if (!PAGSdk.isInitSuccess()) {
            return error(AdapterLoadError.InvalidConfiguration)
        }
        // Here consent comes from the bidder configuration rather than from a settings map.
        ConsentPangle.updateConsent(Consent(consent.doNotSell, consent.isChildDirected, consent.economicArea))
        return success(create())
    }
    // endregion
}
