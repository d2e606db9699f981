/*
 * Tests three core rules. wrapCallback keeps only the first resume and ignores one that arrives
 * after cancellation. XMediatorLogger runs the message lambda only when the tag is loggable.
 * InterstitialAdapter.show passes the ad space only to adapters that implement
 * ShowableFromAdSpace.
 */
package com.drabenex.xmediator.core

import android.app.Activity
import android.util.Log
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.adapters.ShowableFromAdSpace
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.core.utils.wrapCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class CoreRulesTest {
    @Test
    fun wrapCallbackReturnsTheFirstResumedValueAndIgnoresLaterOnes() = runBlocking {
        // The block resumes twice; the call returns 1, and the second resume is dropped without
        // throwing.
        val first = wrapCallback<String, Int>(Dispatchers.Default) { c -> c.resume(success(1)); c.resume(success(2)) }
        assertEquals(success(1), first)

        var held: SafeContinuation<Either<String, Int>>? = null
        val call = async { wrapCallback<String, Int>(coroutineContext) { held = it } }
        // yield lets the async block start and store its continuation; resuming with 3 after
        // cancel neither throws nor completes the call, which stays cancelled.
        yield()
        call.cancel()
        held!!.resume(success(3))
        assertTrue(call.isCancelled)
    }

    @Test
    fun loggerBuildsTheMessageOnlyWhenItWritesIt() {
        val category = Category("NW-TEST")
        var built = 0
        XMediatorLogger.debug(category) { built++; "hidden" }
        assertEquals(0, built)
        assertTrue(ShadowLog.getLogsForTag("NW-TEST").isEmpty())

        // Only once ShadowLog makes the tag loggable at DEBUG does the lambda run, once, and its
        // text get written.
        ShadowLog.setLoggable("NW-TEST", Log.DEBUG)
        XMediatorLogger.debug(category) { built++; "shown" }
        assertEquals(1, built)
        assertEquals(listOf("shown"), ShadowLog.getLogsForTag("NW-TEST").map { it.msg })
    }

    private open class RecordingAdapter : InterstitialAdapter() {
        val shows = mutableListOf<String?>()
        override fun isReady() = true
        override fun onLoad() = Unit
        override fun onDestroy() = Unit
        override fun onShowed(activity: Activity) { shows += null }
    }

    private class AdSpaceAdapter : RecordingAdapter(), ShowableFromAdSpace {
        override fun onShowed(activity: Activity, adSpace: String) { shows += adSpace }
    }

    @Test
    fun showPassesTheAdSpaceOnlyToAdaptersThatTakeOne() {
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        // show without an ad space calls the one-argument onShowed even on an ad-space adapter, so
        // withSpace records null second; plain records null for both calls.
        val withSpace = AdSpaceAdapter().apply { show(activity, "level_end"); show(activity) }
        val plain = RecordingAdapter().apply { show(activity, "level_end"); show(activity) }
        assertEquals(listOf("level_end", null), withSpace.shows)
        assertEquals(listOf(null, null), plain.shows)
    }
}
