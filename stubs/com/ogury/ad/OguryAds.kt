// Stand-in for the Ogury SDK's full-screen ads: an ad loads once the SDK has started, and a show plays it through at once.
package com.ogury.ad

import android.content.Context
import com.ogury.sdk.Ogury

class OguryAdError(val type: Type, val code: Int, val message: String?) {
    enum class Type { LOAD_ERROR, SHOW_ERROR }

    companion object {
        /** Load before a successful start. */
        const val NOT_STARTED = 2001
        /** Show with no loaded ad. */
        const val NOT_LOADED = 2002
    }
}

class OguryReward(val name: String, val value: String)

interface OguryInterstitialAdListener {
    fun onAdLoaded(interstitialAd: OguryInterstitialAd)
    fun onAdClicked(interstitialAd: OguryInterstitialAd)
    fun onAdClosed(interstitialAd: OguryInterstitialAd)
    fun onAdError(interstitialAd: OguryInterstitialAd, error: OguryAdError)
    fun onAdImpression(interstitialAd: OguryInterstitialAd)
}

interface OguryRewardedAdListener {
    fun onAdLoaded(rewardedAd: OguryRewardedAd)
    fun onAdClicked(rewardedAd: OguryRewardedAd)
    fun onAdClosed(rewardedAd: OguryRewardedAd)
    fun onAdError(rewardedAd: OguryRewardedAd, error: OguryAdError)
    fun onAdImpression(rewardedAd: OguryRewardedAd)
    fun onAdRewarded(ad: OguryRewardedAd, reward: OguryReward)
}

/** The error a load gets, or null when the ad can load. */
private fun loadError(adUnitId: String) = if (Ogury.startedAssetKey == null)
    OguryAdError(OguryAdError.Type.LOAD_ERROR, OguryAdError.NOT_STARTED, "Ogury not started: $adUnitId") else null

private fun showError(adUnitId: String) =
    OguryAdError(OguryAdError.Type.SHOW_ERROR, OguryAdError.NOT_LOADED, "No ad loaded: $adUnitId")

class OguryInterstitialAd(context: Context, private val adUnitId: String) {
    var listener: OguryInterstitialAdListener? = null
    var isLoaded = false
        private set

    fun load() {
        loadError(adUnitId)?.let { return listener?.onAdError(this, it) ?: Unit }
        isLoaded = true
        listener?.onAdLoaded(this)
    }

    fun show() {
        if (!isLoaded) return listener?.onAdError(this, showError(adUnitId)) ?: Unit
        isLoaded = false
        listener?.onAdImpression(this)
        listener?.onAdClosed(this)
    }
}

class OguryRewardedAd(context: Context, private val adUnitId: String) {
    var listener: OguryRewardedAdListener? = null
    var isLoaded = false
        private set

    fun load() {
        loadError(adUnitId)?.let { return listener?.onAdError(this, it) ?: Unit }
        isLoaded = true
        listener?.onAdLoaded(this)
    }

    fun show() {
        if (!isLoaded) return listener?.onAdError(this, showError(adUnitId)) ?: Unit
        isLoaded = false
        listener?.onAdImpression(this)
        listener?.onAdRewarded(this, OguryReward(adUnitId, "1"))
        listener?.onAdClosed(this)
    }
}
