/*
 * Routes LevelPlay impression callbacks by ad format. register adds a listener that sends each
 * impression to handleImpression. Interstitial and rewarded_video impressions are only logged,
 * banner goes to LevelPlayBannerHandler through a lookup map, and any other format produces a
 * warning.
 */
package com.drabenex.xmediator.mediation.levelplay

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.levelplay.banner.LevelPlayBannerHandler
import com.unity3d.mediation.LevelPlay
import com.unity3d.mediation.impression.LevelPlayImpressionData
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener

object LevelPlayImpressionDataHandler {

    /**
     * Keyed by the adFormat string and holding only "banner"; adding an entry here extends routing
     * without touching the when in handleImpression.
     */
    private val handlersByAdFormat = mutableMapOf<String, (LevelPlayImpressionData) -> Unit>().apply {
        put("banner") { notifyBannerImpression(it) }
    }

    private fun notifyBannerImpression(impressionData: LevelPlayImpressionData) = LevelPlayBannerHandler.onAdImpression(impressionData)

    internal fun handleImpression(impressionData: LevelPlayImpressionData) {
        when (impressionData.adFormat) {
            "interstitial" ,
            "rewarded_video" -> {
                XMediatorLogger.debug(debugCategory) {
                    "LevelPlayImpressionDataHandler - Impression will be handled by ad type"
                }
            }
            else -> {
                // The elvis branch runs only when no handler exists, because invoke returns Unit:
                // for example, "native" finds nothing and logs a warning.
                handlersByAdFormat[impressionData.adFormat]?.invoke(impressionData) ?: run {
                    XMediatorLogger.warning(Category.levelPlay) {
                        "Unknown ad type: ${impressionData.adFormat}"
                    }
                }
            }
        }
    }

    fun register() {
        LevelPlay.addImpressionDataListener(object : LevelPlayImpressionDataListener {
            override fun onImpressionSuccess(impressionData: LevelPlayImpressionData) = handleImpression(impressionData)
        })
    }
}
