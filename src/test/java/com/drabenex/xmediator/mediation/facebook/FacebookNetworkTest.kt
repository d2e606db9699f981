/*
 * Exercises the Facebook Audience Network mediation network under Robolectric against the SDK
 * classes on the test classpath: initialization, adapter creation, the banner, interstitial and
 * rewarded flows, and the server bidder token. Each test gets a fresh network and Recorder from
 * the fields. The Recorder's events list holds the listener callbacks in the order they came. The
 * SDK is reset before every test, so a test that needs a started SDK must call initialize itself.
 */
package com.drabenex.xmediator.mediation.facebook

import android.app.Activity
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.prebid.entities.ServerBidderAdapterResponse
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.mediation.Recorder
import com.drabenex.xmediator.mediation.mintegral.await
import com.drabenex.xmediator.mediation.value
import com.facebook.ads.AdSettings
import com.facebook.ads.AudienceNetworkAds
import com.facebook.ads.BidderTokenProvider
import com.facebook.ads.InterstitialAd
import java.lang.ref.WeakReference
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FacebookNetworkTest {
    private val app = RuntimeEnvironment.getApplication()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val network = XMediatorFacebookMediationNetwork()
    /**
     * initialize and every create*Adapter call return this error when the child-directed flag is
     * true.
     */
    private val coppa = Either.Error(
        AdapterLoadError.RequestFailed(100200, "coppa_not_supported", "Is child directed set to true but not supported by the network")
    )
    /**
     * Valid adapter params apart from the child-directed flag, so only that flag can cause the
     * coppa error.
     */
    private val childDirected = mapOf("placement_id" to "1_2", "com_weldedor_xmediator_is_child_directed" to true)

    private val listener = Recorder()
    private val events = listener.events

    /**
     * Clears the SDK's initialized state; isInitializedFollowsTheSdk relies on it starting false.
     */
    @Before
    fun reset() = AudienceNetworkAds.reset()

    /** The SDK answers on the main looper, so the call runs on another thread while that looper runs. */
    private fun initialize(params: Map<String, Any?>) = await { network.initialize(params, app, WeakReference(activity)) }

    /**
     * Adapter creation does not wait on the main looper, so plain runBlocking on the test thread
     * is enough here.
     */
    private fun interstitial(params: Map<String, Any?>) =
        runBlocking { network.createInterstitialAdapter(params, app, WeakReference(activity)) }

    @Test
    fun initializeStartsTheSdkWithTheIdsAndRefusesChildDirected() {
        // Child-directed params are refused before the SDK is started, as the following check
        // confirms.
        assertEquals(coppa, initialize(mapOf("placement_ids" to "1_2", "com_weldedor_xmediator_is_child_directed" to true)))
        assertFalse(AudienceNetworkAds.isInitialized(app))
        // An id list that contains "abc" makes the SDK init fail as Initialization and leaves the
        // SDK stopped.
        assertEquals(Either.Error(AdapterLoadError.Initialization), initialize(mapOf("placement_ids" to "1_2, abc")))
        assertFalse(AudienceNetworkAds.isInitialized(app))
        // Spaces around ids and a repeated id are tolerated: "111_222 , 111_333,111_222" starts
        // the SDK.
        assertEquals(Either.Success(Unit), initialize(mapOf("placement_ids" to "111_222 , 111_333,111_222")))
        assertTrue(AudienceNetworkAds.isInitialized(app))
    }

    @Test
    fun isInitializedFollowsTheSdk() {
        assertEquals(Either.Success(false), runBlocking { network.isInitialized(emptyMap<String, Any?>(), app) })
        // Empty params are enough to start the SDK; only the state this call leaves behind is
        // checked.
        initialize(emptyMap())
        assertEquals(Either.Success(true), runBlocking { network.isInitialized(emptyMap<String, Any?>(), app) })
    }

    @Test
    fun createAdaptersNeedsAPlacementIdAndSetsTestMode() {
        val ref = WeakReference(activity)
        // A missing placement_id and a blank one are both rejected for banner, interstitial and
        // rewarded.
        for (params in listOf(emptyMap(), mapOf("placement_id" to " "))) {
            assertEquals(Either.Error(AdapterLoadError.InvalidConfiguration), runBlocking { network.createBannerAdapter(BannerSize.Phone, params, app, ref) })
            assertEquals(Either.Error(AdapterLoadError.InvalidConfiguration), interstitial(params))
            assertEquals(Either.Error(AdapterLoadError.InvalidConfiguration), runBlocking { network.createRewardedAdapter(params, app, ref) })
        }
        assertEquals(coppa, runBlocking { network.createBannerAdapter(BannerSize.Phone, childDirected, app, ref) })
        assertEquals(coppa, interstitial(childDirected))
        assertEquals(coppa, runBlocking { network.createRewardedAdapter(childDirected, app, ref) })
        // The upper-case string "TRUE" still switches AdSettings test mode on.
        assertTrue(interstitial(mapOf("placement_id" to "1_2", "test" to "TRUE")) is Either.Success)
        assertTrue(AdSettings.isTestMode())
    }

    @Test
    fun bannerLoadsThenReportsImpressionOnAttachAndClicks() {
        // value() takes the adapter out of the Either.Success; the cast gives access to the
        // banner-only members.
        val banner = runBlocking { network.createBannerAdapter(BannerSize.Phone, mapOf("placement_id" to "1_2"), app, WeakReference(activity)) }.value() as BannerAdapter
        assertTrue(banner.networkImpressionAware)
        banner.loadListener = listener
        banner.showListener = listener
        banner.load()
        activity.setContentView(banner.view)
        // Only this click counts; the click after destroy must not add a second clicked event.
        banner.view!!.performClick()
        banner.destroy()
        banner.view!!.performClick()
        assertEquals(listOf("loaded null null", "impression null", "clicked"), events)
    }

    @Test
    fun interstitialLoadsShowsAndReportsFailures() {
        // Makes the SDK's interstitial report a click while it is shown, which puts clicked
        // between impression and dismissed.
        InterstitialAd.clickOnShow = true
        val ad = interstitial(mapOf("placement_id" to "1_2")).value()
        ad.loadListener = listener
        ad.load()
        assertTrue(ad.isReady())
        ad.showListener = listener
        ad.show(activity)
        // A shown interstitial is used up, so the second show below fails with fail_to_show
        // instead of showing again.
        assertFalse(ad.isReady())
        ad.show(activity)
        assertEquals(
            listOf("loaded null null", "showed", "impression null", "clicked", "dismissed", "failed to show ${AdapterShowError.ShowFailed(errorName = "fail_to_show")}"),
            events
        )
        ad.destroy()
        // Cleared so that the no-fill check sees only the second ad's events.
        events.clear()
        // The placement "bad" makes the load fail, and the failure reaches the listener as
        // RequestFailed(1001).
        val noFill = interstitial(mapOf("placement_id" to "bad")).value()
        noFill.loadListener = listener
        noFill.load()
        assertEquals(listOf("failed ${AdapterLoadError.RequestFailed(1001)}"), events)
    }

    @Test
    fun rewardedShowsAndEarnsTheReward() {
        val ad = runBlocking { network.createRewardedAdapter(mapOf("placement_id" to "1_2"), app, WeakReference(activity)) }.value() as RewardedAdapter
        ad.loadListener = listener
        ad.load()
        ad.showListener = listener
        ad.rewardListener = listener
        ad.show(activity)
        // The reward arrives before dismissed.
        assertEquals(listOf("loaded null null", "showed", "impression null", "reward", "dismissed"), events)
    }

    @Test
    fun bidTokenComesAfterInitialize() {
        val bidder = network.createInterstitialServerBidderAdapter().value()
        // Before initialize the bidder has no token to give and answers InvalidConfiguration.
        assertEquals(Either.Error(AdapterLoadError.InvalidConfiguration), runBlocking { bidder.getServerParams() })
        initialize(emptyMap())
        // After initialize, buyer_uid carries exactly the token that BidderTokenProvider returns
        // for the app.
        assertEquals(Either.Success(ServerBidderAdapterResponse(mapOf("buyer_uid" to BidderTokenProvider.getBidderToken(app)))),
            runBlocking { bidder.getServerParams() })
    }
}
