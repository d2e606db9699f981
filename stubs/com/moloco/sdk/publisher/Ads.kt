// Stand-in for the Moloco SDK (com.moloco.sdk), not the real library: its ads and their listeners.
package com.moloco.sdk.publisher

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

class MolocoAd(val networkName: String)

class MolocoAdError(val networkName: String, val adUnitId: String, val errorType: ErrorType, val description: String) {
    /** The order is fixed: callers report the ordinal. */
    enum class ErrorType(val errorCode: Int, val description: String) {
        SDK_INIT_ERROR(1000, "SDK is not initialized"),
        AD_BID_PARSE_ERROR(2001, "Bid response is blank"),
        AD_SHOW_ERROR(3000, "No resumed Activity to show on"),
        AD_SHOW_ERROR_NOT_LOADED(3001, "Ad is not loaded"),
    }

    enum class AdCreateError(val errorCode: Int, val description: String) {
        SDK_INIT_WAS_NOT_COMPLETED(100, "SDK init was not completed"),
        UNABLE_TO_CREATE_AD(101, "Ad unit id is blank"),
    }
}

interface AdLoad {
    /** A non-blank bid response loads; a blank one fails. Calls back on the main looper, after this returns. */
    fun load(bidResponse: String, listener: Listener?)

    interface Listener {
        fun onAdLoadSuccess(molocoAd: MolocoAd)
        fun onAdLoadFailed(molocoAdError: MolocoAdError)
    }
}

interface AdShowListener {
    fun onAdShowSuccess(molocoAd: MolocoAd)
    fun onAdShowFailed(molocoAdError: MolocoAdError)
    fun onAdClicked(molocoAd: MolocoAd)
    fun onAdHidden(molocoAd: MolocoAd)
}

interface BannerAdShowListener : AdShowListener

interface InterstitialAdShowListener : AdShowListener

interface RewardedInterstitialAdShowListener : InterstitialAdShowListener {
    fun onRewardedVideoStarted(molocoAd: MolocoAd)
    fun onRewardedVideoCompleted(molocoAd: MolocoAd)
    fun onUserRewarded(molocoAd: MolocoAd)
}

interface InterstitialAd : AdLoad {
    fun isLoaded(): Boolean
    fun show(listener: InterstitialAdShowListener?)
    fun destroy()
}

interface RewardedInterstitialAd : AdLoad {
    fun isLoaded(): Boolean
    fun show(listener: RewardedInterstitialAdShowListener?)
    fun destroy()
}

private val main = Handler(Looper.getMainLooper())

/** Loads on the main looper: the bid response must be non-blank. */
private class Loader(private val adUnitId: String) {
    var loaded = false
    var destroyed = false

    fun load(bidResponse: String, listener: AdLoad.Listener?) {
        main.post {
            loaded = bidResponse.isNotBlank()
            if (destroyed) return@post
            if (loaded) listener?.onAdLoadSuccess(MolocoAd(NETWORK))
            else listener?.onAdLoadFailed(error(MolocoAdError.ErrorType.AD_BID_PARSE_ERROR))
        }
    }

    fun error(type: MolocoAdError.ErrorType) = MolocoAdError(NETWORK, adUnitId, type, type.description)
}

private const val NETWORK = "Moloco"

/**
 * Shows itself once attached to a window after a load; a click is an ad click; detaching it after
 * it showed hides it.
 */
class Banner internal constructor(context: Context, adUnitId: String) : FrameLayout(context), AdLoad {
    private val loader = Loader(adUnitId)
    private var listener: BannerAdShowListener? = null
    private var shown = false

    override fun load(bidResponse: String, listener: AdLoad.Listener?) = loader.load(bidResponse, listener)

    fun setAdShowListener(listener: BannerAdShowListener?) {
        this.listener = listener
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        shown = loader.loaded
        if (shown) listener?.onAdShowSuccess(MolocoAd(NETWORK))
        else listener?.onAdShowFailed(loader.error(MolocoAdError.ErrorType.AD_SHOW_ERROR_NOT_LOADED))
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (shown) listener?.onAdHidden(MolocoAd(NETWORK))
        shown = false
    }

    override fun performClick(): Boolean {
        super.performClick()
        listener?.onAdClicked(MolocoAd(NETWORK))
        return true
    }

    /** No callbacks after this. */
    fun destroy() {
        listener = null
        loader.destroyed = true
    }
}

/**
 * Shows over the resumed Activity, where a click is an ad click. When its video has played for
 * [PLAYBACK_MS], a rewarded ad rewards, and the ad hides.
 */
internal class FullscreenAd(adUnitId: String) : InterstitialAd, RewardedInterstitialAd {
    private val loader = Loader(adUnitId)

    override fun load(bidResponse: String, listener: AdLoad.Listener?) = loader.load(bidResponse, listener)

    override fun isLoaded(): Boolean = loader.loaded && !loader.destroyed

    override fun show(listener: RewardedInterstitialAdShowListener?) = show(listener as InterstitialAdShowListener?)

    override fun show(listener: InterstitialAdShowListener?) {
        val activity = resumedActivity()
        if (!isLoaded() || activity == null) {
            val type = if (!isLoaded()) MolocoAdError.ErrorType.AD_SHOW_ERROR_NOT_LOADED else MolocoAdError.ErrorType.AD_SHOW_ERROR
            main.post { listener?.onAdShowFailed(loader.error(type)) }
            return
        }
        loader.loaded = false
        val ad = MolocoAd(NETWORK)
        val rewarded = listener as? RewardedInterstitialAdShowListener
        val overlay = View(activity).apply { setOnClickListener { listener?.onAdClicked(ad) } }
        activity.addContentView(overlay, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        main.post {
            listener?.onAdShowSuccess(ad)
            rewarded?.onRewardedVideoStarted(ad)
        }
        main.postDelayed({
            (overlay.parent as ViewGroup).removeView(overlay)
            rewarded?.onRewardedVideoCompleted(ad)
            rewarded?.onUserRewarded(ad)
            listener?.onAdHidden(ad)
        }, PLAYBACK_MS)
    }

    /** The framework's record of an Activity that is not paused, if any (the SDK shows its ads over it). */
    private fun resumedActivity(): Activity? {
        val thread = Class.forName("android.app.ActivityThread").getMethod("currentActivityThread").invoke(null)
        val records = thread.javaClass.getDeclaredField("mActivities").apply { isAccessible = true }.get(thread) as Map<*, *>
        return records.values.firstNotNullOfOrNull { record ->
            fun field(name: String) = record!!.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(record)
            (field("activity") as Activity?)?.takeIf { field("paused") == false }
        }
    }

    override fun destroy() {
        loader.destroyed = true
    }

    companion object {
        const val PLAYBACK_MS = 5000L
    }
}
