/*
 * Connects the mediation layer to Google Ad Manager. initialize parses AdParams, sets the
 * child-directed flag and hands off to GoogleInitializer. isInitialized reports
 * GoogleInitializer's flag whatever the params are. Each adapter factory parses GoogleLoadParams,
 * returns a parse error early, then writes the child-directed flag and the request config into the
 * shared RequestConfigurator before building its adapter. That shared state holds whatever the
 * most recent call wrote.
 */
package com.drabenex.xmediator.mediation.google_ads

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
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.mediation.google_ads.internal.AdParams
import com.drabenex.xmediator.mediation.google_ads.internal.AdapterLogInfo
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleBannerAdapter
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleInitializer
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleInterstitialAdapter
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleLoadParams
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleRewardedAdapter
import com.drabenex.xmediator.mediation.google_ads.internal.RequestConfigurator
import com.drabenex.xmediator.mediation.google_ads.internal.googleAds
import java.lang.ref.WeakReference

class XMediatorGoogleAdManagerMediationNetwork : MediationNetwork {

    override suspend fun initialize(
        params: Map<String, Any>,
        context: Context,
        weakRef: WeakReference<Activity>,
    ): Either<AdapterLoadError, Unit> {
        // AdParams.createFrom yields a value rather than an Either, so this method has no early
        // parse-error return; any failure comes from GoogleInitializer.initialize.
        val adParams = AdParams.createFrom(params)
        // The flag is set before initialization starts, so it is already in place when the SDK
        // comes up.
        RequestConfigurator.setChildDirected(adParams.requestConfig.childDirected)
        return GoogleInitializer.initialize(context, adParams)
    }

    override suspend fun isInitialized(params: Map<String, Any>, context: Context): Either<AdapterLoadError, Boolean> {
        // Both arguments are ignored, so every parameter set gets the same answer.
        return GoogleInitializer.initialized.success()
    }

    override suspend fun createBannerAdapter(
        size: BannerSize,
        unitParams: Map<String, Any>,
        application: Application,
        weakRef: WeakReference<Activity?>,
    ): Either<AdapterLoadError, BannerAdapter> {
        // The Error branch returns straight from the function, so an invalid unit leaves
        // RequestConfigurator untouched and its error passes on unchanged.
        val loadParams = when (val result = GoogleLoadParams.Parser.createFrom(unitParams)) {
            is Either.Error -> return result.error.error()
            is Either.Success -> result.value
        }
        // These calls change shared settings rather than adapter state, so each adapter creation
        // overwrites what the previous one set. They run before construction so the adapter's
        // requests use them.
        RequestConfigurator.setChildDirected(loadParams.requestConfig.childDirected)
        RequestConfigurator.applyConfig(loadParams.config, application)
        // Tags this adapter's logs with its ad unit, instance and placement ids under the
        // googleAds category.
        val logInfo = AdapterLogInfo(Category.googleAds, loadParams.adUnitId, loadParams.instanceId, loadParams.placementId)
        // Only the banner adapter takes a size, and its activity reference may hold null.
        return GoogleBannerAdapter(size, loadParams, application, logInfo, weakRef).success()
    }

    override suspend fun createInterstitialAdapter(
        unitParams: Map<String, Any>,
        application: Application,
        weakRef: WeakReference<Activity>,
    ): Either<AdapterLoadError, InterstitialAdapter> {
        // Same parse, configure and log-info steps as the banner path, without a size.
        val loadParams = when (val result = GoogleLoadParams.Parser.createFrom(unitParams)) {
            is Either.Error -> return result.error.error()
            is Either.Success -> result.value
        }
        RequestConfigurator.setChildDirected(loadParams.requestConfig.childDirected)
        RequestConfigurator.applyConfig(loadParams.config, application)
        val logInfo = AdapterLogInfo(Category.googleAds, loadParams.adUnitId, loadParams.instanceId, loadParams.placementId)
        return GoogleInterstitialAdapter(loadParams, application, logInfo, weakRef).success()
    }

    override suspend fun createRewardedAdapter(
        unitParams: Map<String, Any>,
        application: Application,
        weakRef: WeakReference<Activity>,
    ): Either<AdapterLoadError, RewardedAdapter> {
        // Same steps again; only the adapter class that is built differs.
        val loadParams = when (val result = GoogleLoadParams.Parser.createFrom(unitParams)) {
            is Either.Error -> return result.error.error()
            is Either.Success -> result.value
        }
        RequestConfigurator.setChildDirected(loadParams.requestConfig.childDirected)
        RequestConfigurator.applyConfig(loadParams.config, application)
        val logInfo = AdapterLogInfo(Category.googleAds, loadParams.adUnitId, loadParams.instanceId, loadParams.placementId)
        return GoogleRewardedAdapter(loadParams, application, logInfo, weakRef).success()
    }
}
