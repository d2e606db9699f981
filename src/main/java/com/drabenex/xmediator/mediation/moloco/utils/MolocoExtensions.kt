/*
 * Formats a load-failure log message from an SDK ad error's type, description and network.
 */
package com.drabenex.xmediator.mediation.moloco.utils

import com.moloco.sdk.publisher.MolocoAdError

fun buildAdErrorMessage(adError: MolocoAdError): String =
    "onAdLoadFailed: ${adError.errorType.name} - description: ${adError.description} - network: ${adError.networkName}"
