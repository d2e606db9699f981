/*
 * Converts LevelPlay revenue, impression data and banner sizes into the mediation core's types.
 */
package com.drabenex.xmediator.mediation.levelplay

import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterImpressionInfo
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.LevelPlayAdSize
import com.unity3d.mediation.impression.LevelPlayImpressionData

/**
 * LevelPlay reports the revenue of one impression in USD; the eCPM is the revenue of a thousand.
 */
internal fun LevelPlayAdInfo.getEcpm(): Double? = revenue?.times(1000)

/**
 * A null eCPM gives an empty map, so callers can attach extras without a null check; 2.5 gives
 * reported_ecpm = 2.5.
 */
internal fun Double?.toExtrasMap(): Map<String, Any?> =
    if (this == null) emptyMap() else mapOf("reported_ecpm" to this)

/**
 * A revenue of 0.0025 USD gives an ecpm of 2.5f. Fields the SDK left null are dropped from meta.
 */
internal fun LevelPlayImpressionData.toAdapterImpressionInfo(): AdapterImpressionInfo =
    AdapterImpressionInfo(
        ecpm = revenue?.times(1000)?.toFloat(),
        meta = mapOf(
            "ad_network" to adNetwork,
            "instance_name" to instanceName,
            "precision" to precision,
            "placement" to placement
        ).filterValues { it != null }
    )

/**
 * Only Tablet and Mrec have their own size; every other BannerSize falls back to BANNER.
 */
internal fun BannerSize.toLevelPlayAdSize(): LevelPlayAdSize = when (this) {
    BannerSize.Tablet -> LevelPlayAdSize.LEADERBOARD
    BannerSize.Mrec -> LevelPlayAdSize.MEDIUM_RECTANGLE
    else -> LevelPlayAdSize.BANNER
}
