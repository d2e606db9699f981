package com.drabenex.xmediator.mediation.mintegral

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.rewarded.RewardListener
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.mediation.Recorder
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.CompletableFuture
import kotlin.concurrent.thread

/** The shared [Recorder], keeping the creative id of the last load too. */
internal class CreativeRecorder(val recorder: Recorder = Recorder()) :
    LoadableListener by recorder, AdapterShowListener by recorder, RewardListener by recorder {
    var creativeId: String? = null

    override fun onLoaded(info: AdapterLoadInfo) {
        creativeId = info.creativeId
        recorder.onLoaded(info)
    }
}

internal fun failed(errorName: String) = "failed ${AdapterLoadError.RequestFailed(errorName = errorName)}"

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
 * content), then lets its video play for [playbackMs], after which the stand-ins close the ad.
 */
internal fun showAndClick(adapter: InterstitialAdapter, activity: Activity, recorder: Recorder, playbackMs: Long) {
    adapter.showListener = recorder
    (adapter as? RewardedAdapter)?.rewardListener = recorder
    adapter.show(activity)
    idle()
    activity.findViewById<ViewGroup>(android.R.id.content)!!.let { it.getChildAt(it.childCount - 1) }.performClick()
    idle(playbackMs)
}
