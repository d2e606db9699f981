package com.drabenex.xmediator.mediation.mintegral

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterImpressionInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.rewarded.RewardListener
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.CompletableFuture
import kotlin.concurrent.thread

/** Records adapter callbacks in order, as short names. */
internal class Recorder : LoadableListener, AdapterShowListener, RewardListener {
    val events = mutableListOf<String>()
    var loadInfo: AdapterLoadInfo? = null

    override fun onLoaded(info: AdapterLoadInfo) {
        loadInfo = info
        events += "loaded"
    }

    override fun onFailedToLoad(error: AdapterLoadError) {
        events += "failed:" + ((error as? AdapterLoadError.RequestFailed)?.errorName ?: error)
    }

    override fun onShowed() { events += "showed" }
    override fun onClicked() { events += "clicked" }
    override fun onDismissed() { events += "dismissed" }
    override fun onFailedToShow(error: AdapterShowError) { events += "showFailed:$error" }
    override fun onNetworkImpression(info: AdapterImpressionInfo?) { events += "impression" }
    override fun onEarnReward() { events += "reward" }
}

internal fun <V> Either<*, V>?.value(): V = (this as Either.Success).value

internal fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/** Runs a suspend call on another thread while the main looper runs, for calls that hop to Main. */
internal fun <T> await(block: suspend () -> T): T {
    val result = CompletableFuture<T>()
    thread { runCatching { runBlocking { block() } }.fold(result::complete, result::completeExceptionally) }
    while (!result.isDone) idle(1)
    return result.get()
}

/**
 * Shows a loaded full-screen ad, clicks the stand-in's overlay (the last view over the Activity's
 * content), lets its video play for [playbackMs], then clicks its "close" child.
 */
internal fun showClickAndClose(adapter: InterstitialAdapter, activity: Activity, recorder: Recorder, playbackMs: Long) {
    adapter.showListener = recorder
    (adapter as? RewardedAdapter)?.rewardListener = recorder
    adapter.show(activity)
    idle()
    val overlay = activity.findViewById<ViewGroup>(android.R.id.content)!!.let { it.getChildAt(it.childCount - 1) }
    overlay.performClick()
    idle(playbackMs)
    ArrayList<View>().also { overlay.findViewsWithText(it, "close", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION) }.single().performClick()
}
