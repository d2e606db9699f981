/*
 * Tests the Google Ad Manager mediation network against the Google Mobile Ads classes under
 * Robolectric. It covers init with the child-directed tag, ad unit checks and test devices at
 * adapter creation, and the banner, interstitial and rewarded callbacks. It also covers paid-event
 * impressions and the interstitial cache. MobileAds' request configuration is global, so it is
 * rebuilt empty before each test. Fullscreen ads are driven through the view they add on top of
 * the activity's content.
 */
package com.drabenex.xmediator.mediation.google_ads

import android.app.Activity
import android.view.ViewGroup
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleInitializer
import com.drabenex.xmediator.mediation.Recorder
import com.drabenex.xmediator.mediation.value
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.lang.ref.WeakReference

@RunWith(RobolectricTestRunner::class)
class GoogleAdManagerNetworkTest {
    private val network = XMediatorGoogleAdManagerMediationNetwork()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Built anew in setUp, so each test shows its ads over its own activity.
     */
    private lateinit var activity: Activity
    private val recorder = Recorder()

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // An empty configuration drops the test devices and child-directed tag left behind by an
        // earlier test.
        MobileAds.setRequestConfiguration(RequestConfiguration.Builder().build())
    }

    /**
     * Creates the interstitial, wires both listeners to the recorder and loads it at once, so the
     * returned ad has already loaded or failed.
     */
    private fun interstitial(params: Map<String, Any>): InterstitialAdapter =
        runBlocking { network.createInterstitialAdapter(params, app, WeakReference(activity)) }.value()
            .also { it.loadListener = recorder; it.showListener = recorder; it.load() }

    /**
     * While a fullscreen ad is shown, its view is the last child of the content frame.
     */
    private val overlay get() = activity.findViewById<ViewGroup>(android.R.id.content)!!.let { it.getChildAt(it.childCount - 1) as ViewGroup }

    @Test
    fun initializeSetsTheChildDirectedTagBeforeTheSdkStarts() = runBlocking {
        // The flag is static, hence the null target. It survives from test to test, so it is
        // cleared to make isInitialized start false.
        GoogleInitializer::class.java.getDeclaredField("initialized").apply { isAccessible = true }.setBoolean(null, false)
        assertEquals(Either.Success(false), network.isInitialized(mapOf(), app))
        val params = mapOf<String, Any>("com_weldedor_xmediator_is_child_directed" to true)

        assertEquals(Either.Success(Unit), network.initialize(params, app, WeakReference(activity)))

        // The SDK's last Ads log line shows that the child-directed tag was already set when the
        // SDK started.
        assertTrue(ShadowLog.getLogsForTag("Ads").last().msg.contains("tagForChildDirectedTreatment=1"))
        assertEquals(Either.Success(true), network.isInitialized(mapOf(), app))
    }

    @Test
    fun adapterCreationChecksTheAdUnitAndAppliesTheTestDevices() = runBlocking {
        val weak = WeakReference(activity)
        val noUnit = Either.Error(AdapterLoadError.InvalidConfiguration)
        // A blank ad unit, a missing one and a test flag with no ad unit are all rejected. None of
        // these failures adds the test id below to the request configuration.
        assertEquals(noUnit, network.createBannerAdapter(BannerSize.Phone, mapOf("adunit_id" to " "), app, weak))
        assertEquals(noUnit, network.createInterstitialAdapter(mapOf(), app, weak))
        assertEquals(noUnit, network.createRewardedAdapter(mapOf("test" to "true"), app, weak))
        assertFalse(MobileAds.getRequestConfiguration().toString().contains("B3EEABB8EE11C2BE770B684D95219ECB"))

        // test "true" adds the fixed id to the request configuration; test false, given as a
        // Boolean, then leaves testDeviceIds empty.
        network.createRewardedAdapter(mapOf("adunit_id" to "/6499/rew", "test" to "true"), app, weak).value()
        assertTrue(MobileAds.getRequestConfiguration().toString().contains("B3EEABB8EE11C2BE770B684D95219ECB"))
        network.createRewardedAdapter(mapOf("adunit_id" to "/6499/rew", "test" to false), app, weak).value()
        assertTrue(MobileAds.getRequestConfiguration().toString().contains("testDeviceIds=[]"))
    }

    @Test
    fun bannerLoadsAndReportsItsImpressionOnceAttached() {
        val banner: BannerAdapter = runBlocking {
            network.createBannerAdapter(BannerSize.Mrec, mapOf("adunit_id" to "/6499/banner"), app, WeakReference(activity))
        }.value()
        banner.loadListener = recorder
        banner.showListener = recorder
        banner.load()
        assertTrue(banner.networkImpressionAware)

        val view = banner.view!!
        activity.setContentView(view)
        // Idling the main looper delivers the callbacks the SDK posted after the attach and after
        // the click.
        shadowOf(activity.mainLooper).idle()
        view.performClick()
        shadowOf(activity.mainLooper).idle()
        banner.destroy()

        // For a banner, showed and dismissed follow the click instead of coming before the
        // impression.
        assertEquals(listOf("loaded banner null", "impression null", "clicked", "showed", "dismissed"), recorder.events)
        // destroy also drops the view.
        assertNull(banner.view)
    }

    @Test
    fun bannerLoadFailureIsReported() {
        val banner = runBlocking {
            // A space in the ad unit id makes the load fail with code 1, and no activity is needed
            // to get there.
            network.createBannerAdapter(BannerSize.Phone, mapOf("adunit_id" to "/6499/ban ner"), app, WeakReference(null))
        }.value()
        banner.loadListener = recorder
        banner.load()
        assertEquals(listOf("failed ${AdapterLoadError.RequestFailed(1, errorMessage = "Invalid ad unit ID.")}"), recorder.events)
    }

    @Test
    fun interstitialLoadsShowsAndIsNotShownTwice() {
        val ad = interstitial(mapOf("adunit_id" to "/6499/itt"))
        assertTrue(ad.isReady())
        ad.show(activity)
        // A click on the overlay records clicked, and a click on its first child closes the ad.
        overlay.performClick()
        overlay.getChildAt(0).performClick()
        // Once dismissed, the ad is no longer ready, so the next show fails with "Ad not ready".
        assertFalse(ad.isReady())
        ad.show(activity)

        assertEquals(
            listOf("loaded itt null", "showed", "impression null", "clicked", "dismissed", "failed to show ${AdapterShowError.ShowFailed(errorMessage = "Ad not ready")}"),
            recorder.events
        )
    }

    @Test
    fun impressionComesOnceFromThePaidEventWhenEnabled() {
        // With impression_from_paid_event, the impression comes from the paid event. value_micros
        // 2500 reaches the listener as 2.5, that is 2500 / 1000, and no second impression follows.
        val params = mapOf("adunit_id" to "/6499/itt", "impression_from_paid_event" to "true", "targeting" to mapOf("value_micros" to 2500))
        interstitial(params).show(activity)
        assertEquals(listOf("loaded itt null", "showed", "impression 2.5"), recorder.events)
    }

    @Test
    fun unshownInterstitialIsCachedForItsPlacement() {
        // With the cache flag on, an unshown ad is kept for placement p1. Across the destroy and
        // the two later creates, the cache's log lines start with Storing, Returning and Removing,
        // in that order.
        val params = mapOf("adunit_id" to "/6499/itt", "placement_id" to "p1", "adapter_admob_bidding_cache_itt" to true)
        interstitial(params).destroy()
        interstitial(params)
        interstitial(params)

        val cacheLines = ShadowLog.getLogsForTag("NW-GOOGLE-ADS").map { it.msg }
        assertEquals(listOf("Storing", "Returning", "Removing"), cacheLines.map { it.substringBefore(' ') })
    }

    @Test
    fun rewardedEarnsTheRewardOnClose() {
        val ad = runBlocking {
            network.createRewardedAdapter(mapOf("adunit_id" to "/6499/rew"), app, WeakReference(activity))
        }.value() as RewardedAdapter
        ad.loadListener = recorder
        ad.load()
        ad.showListener = recorder
        ad.rewardListener = recorder
        ad.show(activity)
        // Closing the rewarded ad through the overlay's first child earns the reward before
        // dismissed.
        overlay.getChildAt(0).performClick()
        assertEquals(listOf("loaded rew null", "showed", "impression null", "reward", "dismissed"), recorder.events)
    }
}
