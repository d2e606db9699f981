// Stand-in for the LevelPlay SDK's impression data (com.unity3d.mediation.impression).
package com.unity3d.mediation.impression

data class LevelPlayImpressionData(
    val adFormat: String?,
    val auctionId: String?,
    val adNetwork: String?,
    val instanceName: String?,
    val revenue: Double?,
    val precision: String?,
    val placement: String?
)

interface LevelPlayImpressionDataListener {
    fun onImpressionSuccess(impressionData: LevelPlayImpressionData)
}
