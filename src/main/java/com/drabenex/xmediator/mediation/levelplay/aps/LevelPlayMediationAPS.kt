/*
 * Holds APS bid responses per slot until a LevelPlay banner load asks for them. Each public setter
 * wraps its response in a JSONObject keyed by the ad unit's toString() and stores it under the
 * slot id, replacing any earlier entry. setLevelPlayAPSNetworkDataFor later removes that entry and
 * hands it to LevelPlay as "APS" network data, so each stored response is used at most once. The
 * map is concurrent, so puts and removes from several threads need no extra lock.
 */
package com.drabenex.xmediator.mediation.levelplay.aps

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.levelplay.levelPlay
import com.ironsource.mediationsdk.IronSource
import com.unity3d.mediation.LevelPlay
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

object LevelPlayMediationAPS {

    private val pendingResponses = ConcurrentHashMap<String, JSONObject>()

    @JvmStatic
    fun setBannerResponse(slotId: String, response: JSONObject) {
        storeResponse(slotId, IronSource.AD_UNIT.BANNER to response)
    }

    @JvmStatic
    fun setInterstitialResponse(slotId: String, response: JSONObject) {
        storeResponse(slotId, IronSource.AD_UNIT.INTERSTITIAL to response)
    }

    @JvmStatic
    fun setRewardedResponse(slotId: String, response: JSONObject) {
        storeResponse(slotId, IronSource.AD_UNIT.REWARDED_VIDEO to response)
    }

    internal fun setLevelPlayAPSNetworkDataFor(slotId: String?) {
        // A null slot id, or a slot with nothing stored, returns early and leaves LevelPlay's
        // network data untouched.
        val response = takeResponse(slotId) ?: return
        XMediatorLogger.info(Category.levelPlay) { settingParamsLogMessage(slotId) }
        LevelPlay.setNetworkData("APS", response)
    }

    private fun storeResponse(slotId: String, pair: Pair<IronSource.AD_UNIT, JSONObject>) {
        // This log runs before the put below, so the message can still tell a new slot from a
        // replaced one.
        XMediatorLogger.info(Category.levelPlay) { responseLogMessage(slotId) }
        val networkData = pair.let { (adUnit, response) ->
            JSONObject().apply {
                put(adUnit.toString(), response)
            }
        }
        pendingResponses[slotId] = networkData
    }

    private fun settingParamsLogMessage(slotId: String?) = "APS setting params for slotId $slotId"

    private fun responseLogMessage(slotId: String) =
        "APS ${if (pendingResponses[slotId] == null) "adding" else "replacing"} " +
            "response for slotId $slotId"

    private fun takeResponse(slotId: String?) =
        slotId?.run {
            pendingResponses.remove(slotId)
        }
}
