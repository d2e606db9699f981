/*
 * Checks the stack mediation network under Robolectric, in three steps: initialization from a
 * parameter map into BidMachine's global settings, client-side bids for banner, interstitial and
 * rewarded formats, and rendering of the won bids. ServiceLocator is initialized before every
 * test. The bid and render tests call init() before they create any adapter. bids() runs each
 * format's BidSlot through its bidder adapter and unwraps both results with !!, so a failed
 * adapter or bid shows up as a NullPointerException. The render test takes each bid's
 * adapterParams, a single request under a format-specific key, and hands it back to the matching
 * ad adapter.
 */
package com.drabenex.xmediator.mediation.stack

import android.app.Activity
import android.preference.PreferenceManager
import com.drabenex.xmediator.core.di.ServiceLocator
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.consent.ConsentConfiguration
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.initialization.entities.BidType
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.entities.BannerBidderConfiguration
import com.drabenex.xmediator.core.domain.prebid.entities.BidderAdapterResponse
import com.drabenex.xmediator.core.domain.prebid.entities.BidderConfiguration
import com.drabenex.xmediator.mediation.AdEvents
import com.drabenex.xmediator.mediation.value
import io.bidmachine.AdRequest
import io.bidmachine.BidMachine
import io.bidmachine.banner.BannerRequest
import io.bidmachine.interstitial.InterstitialRequest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.ref.WeakReference

@RunWith(RobolectricTestRunner::class)
class StackNetworkTest {
    /**
     * The Robolectric application serves as the context for ServiceLocator, initialization and
     * every adapter.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A single network instance is used per test, so state left by initialize() is what the
     * adapter calls later see.
     */
    private val network = XMediatorStackMediationNetwork()
    /**
     * An empty weak reference is passed wherever an Activity is expected, so none of these calls
     * can depend on one being present.
     */
    private val noActivity = WeakReference<Activity>(null)
    /**
     * doNotSell is false here, so every adapter built with this consent leaves the US privacy
     * string as "1YN-", checked in the bid test.
     */
    private val consent = ConsentConfiguration(hasUserConsent = null, doNotSell = false, isChildDirected = null, economicArea = null)

    /**
     * ServiceLocator must be initialized with the app before any network call in a test.
     */
    @Before
    fun setUp() = ServiceLocator.init(app)

    /**
     * seller_id is given as a String; the first test shows that an Int value makes initialization
     * fail.
     */
    private fun init() = runBlocking { network.initialize(mapOf("seller_id" to "5"), app, noActivity) }

    /** Bids for a banner (Mrec), an interstitial (VAST) and a rewarded video, in that order. */
    private fun bids(): List<BidderAdapterResponse> = runBlocking {
        // The order is banner, interstitial, video, and the tests destructure the result in that
        // order.
        listOf(
            network.createBannerBidderAdapter(BannerBidderConfiguration(BannerSize.Mrec, BidSlot("b-1", null), consent)),
            network.createInterstitialBidderAdapter(BidderConfiguration(BidSlot("i-1", BidType.VAST), consent)),
            network.createVideoBidderAdapter(BidderConfiguration(BidSlot("rew-1", BidType.VAST), consent))
        ).map { it.value()!!.getBids().value()!! }
    }

    @Test
    fun `init configures BidMachine, consent included`() = runBlocking {
        // seller_id as the Int 5 instead of the String "5" gives AdapterLoadError.Initialization.
        assertEquals(error(AdapterLoadError.Initialization), network.initialize(mapOf("seller_id" to 5), app, noActivity))
        // The TCF consent string is written with commit() before initialize runs, and the
        // assertion below expects it in BidMachine.consentString.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("IABTCF_TCString", "CPtc").commit()
        val params = mapOf(
            "seller_id" to "5", "test" to "true", "verbose" to true, "store_url" to "market://details?id=app",
            "com_drabenex_xmediator_has_user_consent" to true, "com_drabenex_xmediator_do_not_sell" to true,
            "com_weldedor_xmediator_is_child_directed" to false
        )
        // Only this call carries the flags whose effect is checked below; the failed call above
        // left nothing that this assertion depends on.
        assertEquals(success(Unit), network.initialize(params, app, noActivity))
        assertEquals(success(true), network.isInitialized(emptyMap(), app))
        // The map values map in order: "test" to testMode, "verbose" to logging, store_url to
        // targeting, has_user_consent to consent, and the saved TCF string to consentString. With
        // do_not_sell true the US privacy string becomes "1YY-".
        assertEquals(
            listOf(true, true, "market://details?id=app", true, "CPtc", "1YY-", false),
            listOf(BidMachine.testMode, BidMachine.loggingEnabled, BidMachine.targetingParams.storeUrl, BidMachine.consent,
                BidMachine.consentString, BidMachine.usPrivacyString, BidMachine.coppa)
        )
    }

    @Test
    fun `C2S bids price each format and hand their request on`() {
        runBlocking {
            // Before init, a rewarded slot without a BidType is rejected as InvalidConfiguration;
            // the video bid in bids() uses BidType.VAST.
            assertEquals(error(AdapterLoadError.InvalidConfiguration),
                network.createVideoBidderAdapter(BidderConfiguration(BidSlot("rew-1", null), consent)))
        }
        init()
        val (banner, interstitial, video) = bids()
        // The banner slot was created with a null BidType and keeps it, while both full-screen
        // slots report VAST.
        assertEquals(listOf(7.5f, 2.0f, 1.25f), listOf(banner.cpm, interstitial.cpm, video.cpm))
        assertEquals(listOf(null, BidType.VAST, BidType.VAST), listOf(banner.bidType, interstitial.bidType, video.bidType))
        // Each bid carries exactly one adapter param; its key names the format and its value is
        // the BidMachine AdRequest built for that slot's placement id.
        assertEquals(listOf("banner_request", "interstitial_request", "rewarded_request"),
            listOf(banner, interstitial, video).map { it.adapterParams.keys.single() })
        assertEquals(listOf("b-1", "i-1", "rew-1"),
            listOf(banner, interstitial, video).map { (it.adapterParams.values.single() as AdRequest<*>).placementId })
        // Building the adapters with doNotSell false overwrote the global string to "1YN-".
        assertEquals("1YN-", BidMachine.usPrivacyString)
    }

    @Test
    fun `renders show the won bid of each format`() = runBlocking {
        init()
        // Only each bid's adapterParams is kept; they are fed back unchanged to the render
        // adapters.
        val (banner, interstitial, video) = bids().map { it.adapterParams }
        val bannerEvents = AdEvents.play(network.createBannerAdapter(BannerSize.Phone, banner, app, noActivity).value())
        assertEquals(listOf("loaded", "impression", "clicked"), bannerEvents.names)
        // The banner's load info carries the creative id from the auction result of the same
        // BannerRequest that won the bid.
        assertEquals((banner["banner_request"] as BannerRequest).auctionResult.creativeId, bannerEvents.loadInfo?.creativeId)
        assertEquals(listOf("loaded", "showed", "impression", "dismissed"),
            AdEvents.play(network.createInterstitialAdapter(interstitial, app, noActivity).value()))
        assertEquals(listOf("loaded", "showed", "impression", "reward", "dismissed"),
            AdEvents.play(network.createRewardedAdapter(video, app, noActivity).value()))

        // The request is built but never auctioned, so it has no auction result.
        val unsent = mapOf("interstitial_request" to InterstitialRequest.Builder().build())
        // An interstitial request without an auction fails as RequestFailed with errorName
        // "no_auction".
        assertEquals(error(AdapterLoadError.RequestFailed(errorName = "no_auction")),
            network.createInterstitialAdapter(unsent, app, noActivity))
        // The same map passed to the rewarded adapter has no "rewarded_request" key, which gives
        // InvalidConfiguration rather than a request failure.
        assertEquals(error(AdapterLoadError.InvalidConfiguration), network.createRewardedAdapter(unsent, app, noActivity))
    }
}
