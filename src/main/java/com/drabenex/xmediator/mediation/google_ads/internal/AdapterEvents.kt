/*
 * Turns Google SDK load and show callbacks into the adapter's notify calls. Failure details are
 * logged through the adapter's log info before the listener is told. The full-screen callback is
 * built once per loaded ad by any InterstitialAdapter that sets it on that ad.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError

internal fun Loadable.notifyLoadFailure(adError: LoadAdError, loadParams: GoogleLoadParams, logInfo: AdapterLogInfo) {
    logInfo.d { describeLoadFailure(adError, loadParams) }
    // The SDK's numeric code and message are carried into RequestFailed.
    notifyFailedToLoad(AdapterLoadError.RequestFailed(adError.code, errorMessage = adError.message), logInfo)
}

/**
 * The show events of a loaded interstitial or rewarded ad.
 */
internal fun InterstitialAdapter.fullScreenContentCallback(loadParams: GoogleLoadParams, logInfo: AdapterLogInfo) =
    object : FullScreenContentCallback() {
        override fun onAdShowedFullScreenContent() = notifyShown(logInfo)

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            logInfo.d { describeShowFailure(adError) }
            notifyFailedToShow(AdapterShowError.ShowFailed(adError.code, adError.message), logInfo)
        }

        override fun onAdDismissedFullScreenContent() = notifyDismissed(logInfo)

        // The paid-event flag from the load params goes along with the impression notice.
        override fun onAdImpression() = notifyNetworkImpression(logInfo, loadParams.impressionFromPaidEvent)

        override fun onAdClicked() = notifyClicked(logInfo)
    }
