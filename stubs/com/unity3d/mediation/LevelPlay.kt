// Stand-in for the LevelPlay SDK (com.unity3d.mediation): only the members the project calls.
package com.unity3d.mediation

import android.content.Context
import com.ironsource.mediationsdk.logger.IronSourceLogger.IronSourceTag
import com.ironsource.mediationsdk.logger.IronSourceLoggerManager
import com.unity3d.mediation.impression.LevelPlayImpressionData
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener
import com.unity3d.mediation.segment.LevelPlaySegment
import java.util.UUID
import java.util.concurrent.CopyOnWriteArraySet
import org.json.JSONObject

/**
 * SDK-wide state and static calls. Each call logs one line through the ironSource logger; every
 * callback fires on the calling thread before the call returns. Initialisation binds the SDK to
 * one app key for the process: a blank or non-alphanumeric key, or another key later, fails.
 */
object LevelPlay {
    const val ERROR_INIT = 1
    const val ERROR_NOT_INITIALIZED = 2
    const val ERROR_INVALID_AD_UNIT = 3
    const val ERROR_NOT_READY = 4

    var appKey: String? = null
        private set
    var userId: String? = null
        private set
    var consent: Boolean? = null
        private set
    var segment: LevelPlaySegment? = null
        private set
    var adaptersDebug = false
        private set
    val metaData = mutableMapOf<String, String>()
    private val networkData = mutableMapOf<String, JSONObject>()
    private val impressionListeners = CopyOnWriteArraySet<LevelPlayImpressionDataListener>()

    private fun log(message: String) = IronSourceLoggerManager.getLogger().log(IronSourceTag.API, message, 0)

    fun init(context: Context, initRequest: LevelPlayInitRequest, initListener: LevelPlayInitListener) {
        log("init $initRequest")
        val key = initRequest.appKey
        when {
            key.isBlank() || !key.all { it.isLetterOrDigit() } ->
                initListener.onInitFailed(LevelPlayInitError(ERROR_INIT, "Invalid app key: '$key'"))
            appKey != null && appKey != key ->
                initListener.onInitFailed(LevelPlayInitError(ERROR_INIT, "Already initialized with app key $appKey"))
            else -> {
                appKey = key
                initRequest.userId?.let { userId = it }
                initListener.onInitSuccess(LevelPlayConfiguration(key))
            }
        }
    }

    /** A blank id is refused (false). */
    fun setDynamicUserId(userId: String): Boolean {
        log("setDynamicUserId $userId")
        if (userId.isBlank()) return false
        this.userId = userId
        return true
    }

    fun setAdaptersDebug(enabled: Boolean) {
        log("setAdaptersDebug $enabled")
        adaptersDebug = enabled
    }

    fun validateIntegration(context: Context) = log("validateIntegration ${context.packageName}")

    fun setMetaData(key: String, value: String) {
        log("setMetaData $key $value")
        metaData[key] = value
    }

    fun setConsent(consent: Boolean) {
        log("setConsent $consent")
        this.consent = consent
    }

    fun setSegment(segment: LevelPlaySegment) {
        log("setSegment ${segment.segmentData}")
        this.segment = segment
    }

    /** [data] holds one entry per ad format ("banner", "interstitial", "rewardedVideo"); the next load of that format takes it. */
    fun setNetworkData(networkKey: String, data: JSONObject) {
        log("setNetworkData $networkKey $data")
        networkData[networkKey] = data
    }

    fun addImpressionDataListener(listener: LevelPlayImpressionDataListener) {
        impressionListeners.add(listener)
    }

    fun removeImpressionDataListener(listener: LevelPlayImpressionDataListener) {
        impressionListeners.remove(listener)
    }

    /** Why a load of [adUnitId] can't be served, or null if it can. */
    internal fun loadError(adUnitId: String): LevelPlayAdError? = when {
        appKey == null -> LevelPlayAdError(ERROR_NOT_INITIALIZED, "LevelPlay is not initialized")
        adUnitId.isBlank() -> LevelPlayAdError(ERROR_INVALID_AD_UNIT, "Invalid ad unit id: '$adUnitId'")
        else -> null
    }

    /**
     * A new auction for [adUnitId]: the network is the one whose data for [format] this load
     * takes, else the ad unit id's first '_'-separated part; the revenue per impression is the
     * bid floor (a CPM) / 1000.
     */
    internal fun auction(adUnitId: String, format: String, bidFloor: Double?): LevelPlayAdInfo {
        val network = networkData.entries.firstOrNull { it.value.remove(format) != null }?.key
        return LevelPlayAdInfo(UUID.randomUUID().toString(), adUnitId, network ?: adUnitId.substringBefore('_'), bidFloor?.div(1000))
    }

    internal fun notifyImpression(adFormat: String, adInfo: LevelPlayAdInfo, placement: String?) {
        val data = LevelPlayImpressionData(
            adFormat, adInfo.auctionId, adInfo.adNetwork, adInfo.adUnitId,
            adInfo.revenue, if (adInfo.revenue != null) "BID" else null, placement
        )
        impressionListeners.forEach { it.onImpressionSuccess(data) }
    }
}

class LevelPlayInitRequest private constructor(val appKey: String, val userId: String?) {
    class Builder(private val appKey: String) {
        private var userId: String? = null

        fun withUserId(userId: String) = apply { this.userId = userId }

        fun build() = LevelPlayInitRequest(appKey, userId)
    }

    override fun toString() = "LevelPlayInitRequest(appKey=$appKey, userId=$userId)"
}

interface LevelPlayInitListener {
    fun onInitFailed(error: LevelPlayInitError)

    fun onInitSuccess(configuration: LevelPlayConfiguration)
}

data class LevelPlayInitError(val errorCode: Int, val errorMessage: String)

data class LevelPlayConfiguration(val appKey: String)

data class LevelPlayAdInfo(val auctionId: String, val adUnitId: String, val adNetwork: String?, val revenue: Double?)

data class LevelPlayAdError(val errorCode: Int, val errorMessage: String)

enum class LevelPlayAdSize { BANNER, LEADERBOARD, MEDIUM_RECTANGLE }
