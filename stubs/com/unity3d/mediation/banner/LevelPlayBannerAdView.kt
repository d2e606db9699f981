// Stand-in for the LevelPlay SDK's banner (com.unity3d.mediation.banner).
package com.unity3d.mediation.banner

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import com.unity3d.mediation.LevelPlay
import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.LevelPlayAdSize

interface LevelPlayBannerAdViewListener {
    fun onAdLoaded(adInfo: LevelPlayAdInfo)

    fun onAdLoadFailed(error: LevelPlayAdError)

    fun onAdDisplayed(adInfo: LevelPlayAdInfo)

    fun onAdDisplayFailed(adInfo: LevelPlayAdInfo, error: LevelPlayAdError)

    fun onAdClicked(adInfo: LevelPlayAdInfo)

    fun onAdExpanded(adInfo: LevelPlayAdInfo)

    fun onAdCollapsed(adInfo: LevelPlayAdInfo)

    fun onAdLeftApplication(adInfo: LevelPlayAdInfo)
}

/**
 * loadAd: fails unless initialized with a non-blank ad unit id; else onAdLoaded. The loaded ad is
 * displayed once the view is attached to a window (at once if it already is): onAdDisplayed, then a
 * "banner" impression with the same auction id to every impression listener; onAdDisplayFailed
 * instead when the view is not VISIBLE. A click: clicked, expanded, collapsed.
 * resumeAutoRefresh reloads every [REFRESH_MILLIS] on the main looper until paused or destroyed.
 */
class LevelPlayBannerAdView(context: Context, private val adUnitId: String, private val config: Config) : View(context) {
    private var listener: LevelPlayBannerAdViewListener? = null
    private var adInfo: LevelPlayAdInfo? = null
    private val refreshHandler = Handler(Looper.getMainLooper())
    private val refresh: Runnable = Runnable {
        loadAd()
        refreshHandler.postDelayed(refresh, REFRESH_MILLIS)
    }

    fun setBannerListener(listener: LevelPlayBannerAdViewListener) {
        this.listener = listener
    }

    fun loadAd() {
        LevelPlay.loadError(adUnitId)?.let {
            listener?.onAdLoadFailed(it)
            return
        }
        val info = LevelPlay.auction(adUnitId, "banner", config.bidFloor).also { adInfo = it }
        listener?.onAdLoaded(info)
        if (isAttachedToWindow) display(info)
    }

    private fun display(info: LevelPlayAdInfo) {
        if (visibility == VISIBLE) {
            listener?.onAdDisplayed(info)
            LevelPlay.notifyImpression("banner", info, config.placementName)
        } else {
            listener?.onAdDisplayFailed(info, LevelPlayAdError(LevelPlay.ERROR_NOT_READY, "Banner is not visible"))
        }
    }

    fun pauseAutoRefresh() = refreshHandler.removeCallbacks(refresh)

    fun resumeAutoRefresh() {
        pauseAutoRefresh()
        refreshHandler.postDelayed(refresh, REFRESH_MILLIS)
    }

    fun destroy() {
        pauseAutoRefresh()
        listener = null
        adInfo = null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        adInfo?.let(::display)
    }

    override fun performClick(): Boolean {
        super.performClick()
        adInfo?.let { info ->
            listener?.run {
                onAdClicked(info)
                onAdExpanded(info)
                onAdCollapsed(info)
            }
        }
        return true
    }

    class Config private constructor(val adSize: LevelPlayAdSize, val bidFloor: Double?, val placementName: String?) {
        class Builder {
            private var adSize = LevelPlayAdSize.BANNER
            private var bidFloor: Double? = null
            private var placementName: String? = null

            fun setAdSize(adSize: LevelPlayAdSize) = apply { this.adSize = adSize }

            fun setBidFloor(bidFloor: Double) = apply { this.bidFloor = bidFloor }

            fun setPlacementName(placementName: String) = apply { this.placementName = placementName }

            fun build() = Config(adSize, bidFloor, placementName)
        }
    }

    companion object {
        const val REFRESH_MILLIS = 30_000L
    }
}
