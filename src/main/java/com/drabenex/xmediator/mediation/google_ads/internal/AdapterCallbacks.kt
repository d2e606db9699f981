/*
 * Extension helpers that pass Google ad events on to the adapter's load and show listeners, plus
 * builders of one-line log text. Each notify helper calls the listener through a safe call; when
 * the listener is absent, the elvis branch logs a debug line instead of failing. An impression
 * reaches the listener by one of two paths: notifyNetworkImpression returns early when
 * impressionFromPaidEvent is true, and notifyPaidEvent reports an impression with an eCPM only
 * when enabled, so these two flags decide which path reports it.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterImpressionInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.mediation.adapters.Showable
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.ResponseInfo

internal fun Loadable.notifyLoaded(
    responseInfo: ResponseInfo?,
    logger: AdapterLogInfo,
    ecpm: Float?,
) {
    loadListener?.onLoaded(
        AdapterLoadInfo(
            loadId = responseInfo?.responseId,
            networkName = responseInfo?.let { AdSourceResolver.resolveAdSourceName(it) },
            meta = ecpm?.let { mapOf("reported_ecpm" to ecpm) } ?: mapOf()
        )
    ) ?: logger.missingListener("onLoaded")
}

internal fun Loadable.notifyFailedToLoad(
    adapterLoadError: AdapterLoadError,
    logger: AdapterLogInfo,
) {
    loadListener?.onFailedToLoad(adapterLoadError)
        ?: logger.missingListener("onFailedToLoad")
}

internal fun Showable.notifyShown(
    logger: AdapterLogInfo,
) {
    showListener?.onShowed()
        ?: logger.missingListener("onShowed")
}

internal fun Showable.notifyFailedToShow(
    showError: AdapterShowError.ShowFailed,
    logger: AdapterLogInfo,
) {
    showListener?.onFailedToShow(showError)
        ?: logger.missingListener("onFailedToShow")
}

internal fun Showable.notifyDismissed(
    logger: AdapterLogInfo,
) {
    showListener?.onDismissed()
        ?: logger.missingListener("onDismissed")
}

internal fun Showable.notifyNetworkImpression(
    logger: AdapterLogInfo,
    impressionFromPaidEvent: Boolean,
) {
    // The impression is reported by the paid event instead
    if (impressionFromPaidEvent) {
        return
    }

    showListener?.onNetworkImpression()
        ?: logger.missingListener("onNetworkImpression")
}

internal fun Showable.notifyClicked(
    logger: AdapterLogInfo,
) {
    showListener?.onClicked()
        ?: logger.missingListener("onClicked")
}

internal fun describeAdLoaded(
    responseInfo: ResponseInfo?
) = "onAdLoaded: responseInfo ${responseInfo?.formatNicely()}"

internal fun describeLoadFailure(
    adError: LoadAdError,
    googleLoadParams: GoogleLoadParams,
) = buildString {
    // Each nullable part, such as cause or responseInfo, prints as "null" instead of being left
    // out.
    append("onAdFailedToLoad: ${adError.code} ${adError.message} - cause ${adError.cause?.message} - domain ${adError.domain} - responseInfo ${adError.responseInfo?.formatNicely()}")
    // The targeting part is appended only when targeting is set.
    googleLoadParams.targeting?.let {
        append(" - targeting $it")
    }
}

internal fun describeShowFailure(
    adError: AdError,
) =
    "onAdFailedToShowFullScreenContent: ${adError.code} ${adError.message} - cause ${adError.cause?.message} - domain ${adError.domain}"

internal fun InterstitialAdapter.notifyPaidEvent(
    logger: AdapterLogInfo,
    enabled: Boolean,
    adValue: AdValue,
) {
    if (!enabled) {
        return
    }

    // valueMicros is the value of one impression in micro-units of currency, so dividing by 1000
    // gives the value per thousand, for example 2500 micros gives ecpm 2.5.
    showListener?.onNetworkImpression(AdapterImpressionInfo(ecpm = adValue.valueMicros / 1000f, meta = mapOf()))
        ?: logger.missingListener("onPaidEvent")
}

private fun AdapterLogInfo.missingListener(action: String) {
    d { "Could not notify $action. Listener not present." }
}

/**
 * Flattens the multi-line toString output into one log line by stripping each line's leading
 * indentation and joining the lines with no separator.
 */
internal fun ResponseInfo.formatNicely(): String =
    toString()
        .splitToSequence('\n')
        .map {
            it.trimIndent()
        }
        .joinToString("")
