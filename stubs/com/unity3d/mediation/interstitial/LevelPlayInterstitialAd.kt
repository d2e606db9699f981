// Stand-in for the LevelPlay SDK's interstitial ad (com.unity3d.mediation.interstitial).
package com.unity3d.mediation.interstitial

import com.unity3d.mediation.LevelPlayFullScreenAd
import com.unity3d.mediation.LevelPlayFullScreenAd.ConfigBuilder
import com.unity3d.mediation.LevelPlayFullScreenAdListener

interface LevelPlayInterstitialAdListener : LevelPlayFullScreenAdListener

class LevelPlayInterstitialAd(adUnitId: String, config: Config) :
    LevelPlayFullScreenAd(adUnitId, config.bidFloor, "interstitial", "interstitial") {

    fun setListener(listener: LevelPlayInterstitialAdListener?) {
        adListener = listener
    }

    class Config private constructor(val bidFloor: Double?) {
        class Builder : ConfigBuilder<Config>(::Config)
    }
}
