/*
 * Connects the mediation core to LevelPlay. Initialization and status checks go to
 * LevelPlayInitializer. Each create method runs the same steps in order: it refreshes consent,
 * parses the load params, configures the user segment and builds the adapter for its format. A
 * parse error is returned as it is, and then no segment is set and no adapter is built. update
 * forwards a changed, non-empty user id.
 */
package com.drabenex.xmediator.mediation.levelplay

import android.app.Activity
import android.app.Application
import android.content.Context

import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.ConfigurableMediationNetwork
import com.drabenex.xmediator.core.domain.mediation.MediationAdapterConfiguration
import com.drabenex.xmediator.core.domain.mediation.MediationAdapterProperty
import com.drabenex.xmediator.core.domain.mediation.MediationNetwork
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.mediation.levelplay.banner.LevelPlayBannerAdapter
import com.drabenex.xmediator.mediation.levelplay.interstitial.LevelPlayInterstitialAdapter
import com.drabenex.xmediator.mediation.levelplay.rewarded.LevelPlayRewardedAdapter
import com.drabenex.xmediator.mediation.levelplay.utils.LevelPlayConsentUtils

import java.lang.ref.WeakReference

/**
 * LevelPlay mediation integration
 */
internal class XMediatorLevelPlayMediation : ConfigurableMediationNetwork, MediationNetwork {

    override suspend fun initialize(
        params: Map<String, Any>,
        applicationContext: Context,
        activityProvider: WeakReference<Activity>
    ): Either<AdapterLoadError, Unit> = LevelPlayInitializer.initialize(params, activityProvider, applicationContext)

    /**
     * Init params are parsed first; a parse error becomes the result instead of a Boolean, so a
     * malformed config never reaches the initializer.
     */
    override suspend fun isInitialized(
        params: Map<String, Any>,
        applicationContext: Context
    ): Either<AdapterLoadError, Boolean> = when (val result = LevelPlayInitParams.createFrom(params)) {
        is Either.Error -> result.error.error()
        is Either.Success -> LevelPlayInitializer.isInitialized(result.value)
    }

    override suspend fun createBannerAdapter(
        size: BannerSize,
        params: Map<String, Any>,
        application: Application,
        activityProvider: WeakReference<Activity>
    ): Either<AdapterLoadError, BannerAdapter> {
        // Consent is refreshed before parsing, so it happens even when the load params turn out to
        // be invalid.
        LevelPlayConsentUtils.updateConsentAfterInit()
        return when (val result = LevelPlayLoadParams.createFrom(params)) {
            is Either.Error -> result.error.error()
            is Either.Success -> {
                // The segment is set on every ad load from the load params' user custom
                // properties; LevelPlaySegmentSetter skips the SDK call when the data matches the
                // last segment it set.
                LevelPlaySegmentSetter.configure(result.value.userCustomProperties)
                // Only the banner adapter receives the activity provider, application and size;
                // the interstitial and rewarded adapters get only the parsed params.
                LevelPlayBannerAdapter(activityProvider, application, size, result.value).success()
            }
        }
    }

    override suspend fun createInterstitialAdapter(
        params: Map<String, Any>,
        application: Application,
        activityProvider: WeakReference<Activity>
    ): Either<AdapterLoadError, InterstitialAdapter> {
        LevelPlayConsentUtils.updateConsentAfterInit()
        return when (val result = LevelPlayLoadParams.createFrom(params)) {
            is Either.Error -> result.error.error()
            is Either.Success -> {
                LevelPlaySegmentSetter.configure(result.value.userCustomProperties)
                LevelPlayInterstitialAdapter(result.value).success()
            }
        }
    }

    override suspend fun createRewardedAdapter(
        params: Map<String, Any>,
        application: Application,
        activityProvider: WeakReference<Activity>
    ): Either<AdapterLoadError, RewardedAdapter> {
        LevelPlayConsentUtils.updateConsentAfterInit()
        return when (val result = LevelPlayLoadParams.createFrom(params)) {
            is Either.Error -> result.error.error()
            is Either.Success -> {
                LevelPlaySegmentSetter.configure(result.value.userCustomProperties)
                LevelPlayRewardedAdapter(result.value).success()
            }
        }
    }

    override fun update(configuration: MediationAdapterConfiguration) {
        // Only the Updated state of userId is acted on; any other state falls through without
        // action.
        when (val userId = configuration.userId) {
            is MediationAdapterProperty.Updated -> {
                val id = userId.value
                // Null or empty ids are dropped, so this path cannot clear a user id that was set
                // before.
                if (!id.isNullOrEmpty()) {
                    LevelPlayInitializer.updateUserId(id)
                }
            }
        }
    }
}
