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

/** What both full-screen ads share: an ad loads once the SDK has started, and a show plays it through at once. */
abstract class OguryAd<L : Any>(private val adUnitId: String) {
    var listener: L? = null
    var isLoaded = false
        private set

    protected abstract fun L.loaded()
    protected abstract fun L.failed(error: OguryAdError)

    /** The callbacks of a show, from the impression to the close. */
    protected abstract fun L.played()

    fun load() {
        if (Ogury.startedAssetKey == null) {
            return fail(OguryAdError.Type.LOAD_ERROR, OguryAdError.NOT_STARTED, "Ogury not started: $adUnitId")
        }
        isLoaded = true
        listener?.loaded()
    }

    fun show() {
        if (!isLoaded) return fail(OguryAdError.Type.SHOW_ERROR, OguryAdError.NOT_LOADED, "No ad loaded: $adUnitId")
        isLoaded = false
        listener?.played()
    }

    private fun fail(type: OguryAdError.Type, code: Int, message: String) {
        listener?.failed(OguryAdError(type, code, message))
    }
}

class OguryInterstitialAd(context: Context, adUnitId: String) : OguryAd<OguryInterstitialAdListener>(adUnitId) {
    override fun OguryInterstitialAdListener.loaded() = onAdLoaded(this@OguryInterstitialAd)
    override fun OguryInterstitialAdListener.failed(error: OguryAdError) = onAdError(this@OguryInterstitialAd, error)
    override fun OguryInterstitialAdListener.played() {
        onAdImpression(this@OguryInterstitialAd)
        onAdClosed(this@OguryInterstitialAd)
    }
}

class OguryRewardedAd(context: Context, private val adUnitId: String) : OguryAd<OguryRewardedAdListener>(adUnitId) {
    override fun OguryRewardedAdListener.loaded() = onAdLoaded(this@OguryRewardedAd)
    override fun OguryRewardedAdListener.failed(error: OguryAdError) = onAdError(this@OguryRewardedAd, error)
    override fun OguryRewardedAdListener.played() {
        onAdImpression(this@OguryRewardedAd)
        onAdRewarded(this@OguryRewardedAd, OguryReward(adUnitId, "1"))
        onAdClosed(this@OguryRewardedAd)
    }
}
