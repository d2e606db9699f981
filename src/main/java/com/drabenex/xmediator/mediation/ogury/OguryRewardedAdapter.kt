/*
 * Wraps an Ogury rewarded ad behind the mediation RewardedAdapter contract. onLoad builds an
 * OguryRewardedAd for the resolved ad unit, attaches one shared listener object, stores the ad and
 * starts loading. The listener then forwards SDK events to whichever load, show and reward
 * listeners the base class currently holds. isReady and onShowed act only on the stored ad, so
 * onLoad must run before a show can do anything, and onDestroy detaches the listener and drops the
 * ad.
 */
package com.drabenex.xmediator.mediation.ogury

import android.app.Activity
import android.content.Context
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.ogury.utils.ogury
import com.ogury.ad.OguryAdError
import com.ogury.ad.OguryReward
import com.ogury.ad.OguryRewardedAd
import com.ogury.ad.OguryRewardedAdListener

internal class OguryRewardedAdapter(
    private val loadParams: OguryLoadParams,
    private val applicationContext: Context
) : RewardedAdapter() {

    /**
     * One listener instance is reused for every ad this adapter creates, and the base class
     * listeners it forwards to may be null, hence the safe calls throughout.
     */
    private val rewardedListener = object : OguryRewardedAdListener {

        override fun onAdClicked(rewardedAd: OguryRewardedAd) {
            XMediatorLogger.debug(Category.ogury) { "Rewarded - onAdClicked" }
            showListener?.onClicked()
        }

        override fun onAdClosed(rewardedAd: OguryRewardedAd) {
            XMediatorLogger.debug(Category.ogury) { "Rewarded - onAdClosed" }
            showListener?.onDismissed()
        }

        override fun onAdError(rewardedAd: OguryRewardedAd, error: OguryAdError) {
            // Load and show failures arrive through the same callback, so the error type decides
            // which listener hears of it, keeping the SDK's numeric code in the adapter error.
            when (error.type) {
                OguryAdError.Type.LOAD_ERROR -> {
                    XMediatorLogger.info(Category.ogury) { "Rewarded - load onAdError: ${error.code} - ${error.message}" }
                    loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(error.code))
                }
                OguryAdError.Type.SHOW_ERROR -> {
                    XMediatorLogger.warning(Category.ogury) { "Rewarded - show onAdError: ${error.code} - ${error.message}" }
                    showListener?.onFailedToShow(AdapterShowError.ShowFailed(error.code))
                }
            }
        }

        override fun onAdImpression(rewardedAd: OguryRewardedAd) {
            XMediatorLogger.info(Category.ogury) { "Rewarded - onAdImpression" }
            // A single SDK impression is reported both as the ad being shown and as a network
            // impression.
            showListener?.onShowed()
            showListener?.onNetworkImpression()
        }

        override fun onAdLoaded(rewardedAd: OguryRewardedAd) {
            XMediatorLogger.info(Category.ogury) { "Rewarded - onAdLoaded" }
            loadListener?.onLoaded()
        }

        override fun onAdRewarded(ad: OguryRewardedAd, reward: OguryReward) {
            XMediatorLogger.info(Category.ogury) { "Rewarded - onAdRewarded" }
            // The flag lets the reward listener fire at most once for this adapter, even if the
            // SDK reports the reward again.
            if (!rewardGranted) {
                rewardListener?.onEarnReward()
                rewardGranted = true
            }
        }
    }

    private var rewardedAd: OguryRewardedAd? = null
    private var rewardGranted: Boolean = false

    /**
     * False before onLoad, after onDestroy, or while the stored ad has not finished loading.
     */
    override fun isReady(): Boolean = rewardedAd?.isLoaded ?: false

    override fun onDestroy() {
        // Clearing the listener before dropping the ad stops late SDK callbacks from reaching this
        // adapter's listeners after destroy.
        rewardedAd?.listener = null
        rewardedAd = null
    }

    override fun onLoad() {
        val adunitId = resolveAdUnitId()
        XMediatorLogger.debug(Category.ogury) { "Rewarded - Loading adunit $adunitId" }
        val ad = OguryRewardedAd(
            applicationContext,
            adunitId
        )
        // The listener is attached before load() starts, so the load result is routed to this
        // adapter.
        ad.listener = rewardedListener
        rewardedAd = ad
        ad.load()
    }

    override fun onShowed(activity: Activity) {
        // Does nothing if no ad is stored, and the activity argument is not passed on to the SDK.
        rewardedAd?.show()
    }

    /**
     * In test mode a suffix is appended, so an ad unit "abc" is requested as "abc_test".
     */
    private fun resolveAdUnitId(): String =
        if (loadParams.test) {
            loadParams.adunitId + "_test"
        } else {
            loadParams.adunitId
        }
}
