/*
 * Runs the Mintegral network under Robolectric and checks four things: initialization with
 * credentials, banners, full-screen ads, and the server bid signal. Both banners and full-screen
 * ads are tested for waterfall loading and for loading with a bid token. Each test first
 * initializes the network, then creates adapters through it. Each adapter gets a recording
 * listener, and the recorded event lists are compared with expected sequences. Loads and shows
 * deliver their callbacks only after `idle` runs the main looper, so every check of loaded or
 * shown state comes after an idle step.
 */
package com.drabenex.xmediator.mediation.mintegral

import android.app.Activity
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.mediation.Recorder
import com.drabenex.xmediator.mediation.value
import com.mbridge.msdk.out.FullScreenHandler
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.ref.WeakReference

@RunWith(RobolectricTestRunner::class)
class MintegralNetworkTest {
    /**
     * JUnit builds a new test class instance per test, so each test gets its own Activity and
     * network object.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val network = XMediatorMintegralMediationNetwork()
    private val credentials = mapOf("app_id" to "12345", "app_key" to "key")

    /**
     * `await` runs `initialize` on another thread while the main looper is idled, so a step that
     * resumes on Main can finish instead of blocking the test thread.
     */
    private fun init(params: Map<String, Any?> = credentials) =
        await { network.initialize(params, app, WeakReference(activity)) }

    /**
     * Plain `runBlocking` is enough here because the tests below rely on `isInitialized` finishing
     * without the main looper running.
     */
    private fun isInitialized(params: Map<String, Any?>) = runBlocking { network.isInitialized(params, app) }

    @Test
    fun initRecordsCredentialsAndReportsFailures() {
        // Credentials without `app_key` are rejected with `InvalidConfiguration`.
        assertEquals(Either.Error(AdapterLoadError.InvalidConfiguration), init(mapOf("app_id" to "12345")))
        assertEquals(Either.Success(Unit), init())
        assertEquals(Either.Success(true), isInitialized(credentials))
        // Once initialized, asking with a different `app_id` reports `ReInitialization` rather
        // than `false`.
        assertEquals(Either.Error(AdapterLoadError.ReInitialization), isInitialized(credentials + ("app_id" to "999")))

        // A failed init with app_id "abc" replaces the earlier success, so the original
        // credentials now report `Initialization` too.
        assertEquals(Either.Error(AdapterLoadError.Initialization), init(credentials + ("app_id" to "abc")))
        assertEquals(Either.Error(AdapterLoadError.Initialization), isInitialized(credentials))
    }

    @Test
    fun bannerLoadsThroughWaterfallAndBidding() {
        init()
        // The first pass puts a null `bid_token` in the params, which is the waterfall case; the
        // second pass passes a token, which is the bidding case.
        for (bidToken in listOf(null, "token")) {
            val adapter = runBlocking {
                network.createBannerAdapter(BannerSize.Mrec, mapOf("unit_id" to "banner", "bid_token" to bidToken), app, WeakReference(activity))
            }.value()
            val recorder = CreativeRecorder().also { adapter.loadListener = it; adapter.showListener = it }
            adapter.load()
            idle()
            // A non-null creative id shows that `onLoaded` ran and received the load info.
            assertNotNull(recorder.creativeId)
            activity.setContentView(adapter.view)
            idle()
            adapter.view!!.performClick()
            // The asserted order is the load, then the impression once the view is attached and
            // idled, then the click, then "showed".
            assertEquals(listOf("loaded null null", "impression null", "clicked", "showed"), recorder.recorder.events)
            adapter.destroy()
        }

        val orphan = runBlocking {
            network.createBannerAdapter(BannerSize.Phone, mapOf("unit_id" to "banner"), app, WeakReference(null))
        }.value()
        val recorder = Recorder().also { orphan.loadListener = it }
        // With an empty activity reference, the load fails at once with MISSING_ACTIVITY, before
        // any idle, and no view is ever made.
        orphan.load()
        assertEquals(listOf(failed("MISSING_ACTIVITY")), recorder.events)
        assertNull(orphan.view)
    }

    @Test
    fun fullScreenAdsLoadOncePerUnitAndShowThroughWaterfallAndBidding() {
        init()
        // There are four passes: interstitial and rewarded, each without and with a bid token.
        // Every pass uses its own `unit_id`, because a second load on an already loaded unit
        // fails.
        for (rewarded in listOf(false, true)) for (bidToken in listOf(null, "token")) {
            val params = mapOf("unit_id" to "unit-$rewarded-$bidToken", "reward_id" to "coins", "bid_token" to bidToken)
            fun create(activity: Activity?): InterstitialAdapter = runBlocking {
                if (rewarded) network.createRewardedAdapter(params, app, WeakReference(activity))
                else network.createInterstitialAdapter(params, app, WeakReference(activity))
            }.value()
            val recorder = CreativeRecorder()
            val adapter = create(activity).apply { loadListener = recorder }
            adapter.load()
            // The ad is not ready straight after `load`, and becomes ready only once the main
            // looper runs.
            assertFalse(adapter.isReady())
            idle()
            assertTrue(adapter.isReady())
            assertNotNull(recorder.creativeId)

            // A second adapter on the same unit fails with ALREADY_LOADED, and one with no
            // activity fails with MISSING_ACTIVITY. The first adapter stays loaded for the show
            // below.
            val others = listOf(create(activity), create(null)).map { other ->
                Recorder().also { other.loadListener = it; other.load(); other.destroy() }.events
            }
            assertEquals(listOf(listOf(failed("ALREADY_LOADED")), listOf(failed("MISSING_ACTIVITY"))), others)

            // `PLAYBACK_MS` is the playback time of the SDK's full-screen handler; after that time
            // the ad closes, which produces "dismissed".
            showAndClick(adapter, activity, recorder.recorder, FullScreenHandler.PLAYBACK_MS)
            val reward = if (rewarded) listOf("reward") else emptyList()
            // "reward" appears only in the rewarded passes, between "clicked" and "dismissed".
            // After dismissal the adapter is no longer ready.
            assertEquals(listOf("loaded null null", "showed", "clicked") + reward + "dismissed", recorder.recorder.events)
            assertFalse(adapter.isReady())
            adapter.destroy()
        }
    }

    @Test
    fun bidSignalNeedsAnInitializedSdk() {
        val bidder = network.createBannerServerBidderAdapter().value()
        // The bidder is created before any init, and `getServerParams` fails with `Initialization`
        // both before init and after a failed init.
        assertEquals(Either.Error(AdapterLoadError.Initialization), runBlocking { bidder.getServerParams() })
        init(credentials + ("app_id" to "abc"))
        assertEquals(Either.Error(AdapterLoadError.Initialization), runBlocking { bidder.getServerParams() })

        init()
        // After a successful init, the params carry a fixed `sdk_version` and a non-blank
        // `buyer_uid`.
        val params = runBlocking { bidder.getServerParams() }.value().params
        assertEquals("MAL_16.9.91", params["sdk_version"])
        assertTrue(params["buyer_uid"]!!.isNotBlank())
    }
}
