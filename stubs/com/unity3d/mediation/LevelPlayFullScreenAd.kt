// Stand-in for the LevelPlay SDK's full-screen ads (com.unity3d.mediation): the part the interstitial and rewarded ads share.
package com.unity3d.mediation

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

interface LevelPlayFullScreenAdListener {
    fun onAdLoaded(adInfo: LevelPlayAdInfo)

    fun onAdLoadFailed(error: LevelPlayAdError)

    fun onAdDisplayed(adInfo: LevelPlayAdInfo)

    fun onAdDisplayFailed(error: LevelPlayAdError, adInfo: LevelPlayAdInfo)

    fun onAdClicked(adInfo: LevelPlayAdInfo)

    fun onAdClosed(adInfo: LevelPlayAdInfo)

    fun onAdInfoChanged(adInfo: LevelPlayAdInfo)
}

/**
 * loadAd: fails unless initialized with a non-blank ad unit id; a load while loaded runs a new
 * auction (onAdInfoChanged). showAd: onAdDisplayed, then the impression to every impression
 * listener, then an overlay over the activity's content; a click on the overlay reports a click.
 * The ad closes when its one child (the close button) is clicked, or by itself after
 * [PLAY_MILLIS] on the main looper. One show per load.
 */
abstract class LevelPlayFullScreenAd internal constructor(
    private val adUnitId: String,
    private val bidFloor: Double?,
    private val format: String,
    private val impressionFormat: String
) {
    protected var adListener: LevelPlayFullScreenAdListener? = null
    private var adInfo: LevelPlayAdInfo? = null

    fun loadAd() {
        LevelPlay.loadError(adUnitId)?.let {
            adListener?.onAdLoadFailed(it)
            return
        }
        val loaded = adInfo != null
        val info = LevelPlay.auction(adUnitId, format, bidFloor).also { adInfo = it }
        if (loaded) adListener?.onAdInfoChanged(info) else adListener?.onAdLoaded(info)
    }

    fun isAdReady() = adInfo != null

    fun showAd(activity: Activity?, placementName: String?) {
        val info = adInfo
        if (info == null || activity == null) {
            val error = LevelPlayAdError(LevelPlay.ERROR_NOT_READY, if (info == null) "No ad to show" else "No activity")
            adListener?.onAdDisplayFailed(error, info ?: LevelPlayAdInfo("", adUnitId, null, null))
            return
        }
        adInfo = null
        adListener?.onAdDisplayed(info)
        LevelPlay.notifyImpression(impressionFormat, info, placementName)
        val content = activity.requireViewById<ViewGroup>(android.R.id.content)
        val overlay = FrameLayout(activity)
        val close = Runnable {
            if (overlay.parent != null) {
                onClose(info, placementName)
                content.removeView(overlay)
                adListener?.onAdClosed(info)
            }
        }
        overlay.setOnClickListener { adListener?.onAdClicked(info) }
        overlay.addView(View(activity).apply { setOnClickListener { close.run() } })
        content.addView(overlay)
        Handler(Looper.getMainLooper()).postDelayed(close, PLAY_MILLIS)
    }

    protected open fun onClose(adInfo: LevelPlayAdInfo, placementName: String?) = Unit

    companion object {
        const val PLAY_MILLIS = 1_000L
    }

    open class ConfigBuilder<C> internal constructor(private val create: (Double?) -> C) {
        private var bidFloor: Double? = null

        fun setBidFloor(bidFloor: Double) = apply { this.bidFloor = bidFloor }

        fun build() = create(bidFloor)
    }
}
