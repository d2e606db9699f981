/*
 * Tests the Pangle network. It covers init with consent read from both params and shared
 * preferences, and waterfall adapters keyed by a digits-only placement id. It also covers
 * client-side bids, whose `adapterParams` feed the same adapter factories. Rendering a bid ad must
 * mark the ad as won at the bid price. `bids` fetches one bid per format. `play` runs a banner, an
 * interstitial and a rewarded adapter and collects their events, which are compared with `shown`.
 */
package com.drabenex.xmediator.mediation.pangle

import android.app.Activity
import android.preference.PreferenceManager
import com.bytedance.sdk.openadsdk.api.PAGAd
import com.bytedance.sdk.openadsdk.api.init.PAGConfig
import com.drabenex.xmediator.core.di.ServiceLocator
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.consent.ConsentConfiguration
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.initialization.entities.BidType
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.entities.BannerBidderConfiguration
import com.drabenex.xmediator.core.domain.prebid.entities.BidderAdapterResponse
import com.drabenex.xmediator.core.domain.prebid.entities.BidderConfiguration
import com.drabenex.xmediator.mediation.AdEvents
import com.drabenex.xmediator.mediation.value
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.ref.WeakReference

@RunWith(RobolectricTestRunner::class)
class PangleNetworkTest {
    private val app = RuntimeEnvironment.getApplication()
    private val network = XMediatorPangleMediationNetwork()
    private val noActivity = WeakReference<Activity>(null)
    private val consent = ConsentConfiguration(hasUserConsent = null, doNotSell = false, isChildDirected = null, economicArea = null)
    /**
     * The error that a non-digit placement id gives both on load and on bidding.
     */
    private val badId = AdapterLoadError.RequestFailed(PAGAd.INVALID_PLACEMENT_ID, errorMessage = "Placement id must be digits: p-1")

    /**
     * Every test starts with `ServiceLocator` initialized with the app, before any network call.
     */
    @Before
    fun setUp() = ServiceLocator.init(app)

    private fun init(params: Map<String, Any?> = mapOf("app_id" to "8025677")) = runBlocking { network.initialize(params, app, noActivity) }

    /** Bids for a banner, an interstitial and a rewarded ad, each on its own placement. */
    private fun bids(banner: String, interstitial: String, rewarded: String): List<BidderAdapterResponse> = runBlocking {
        // The interstitial slot has no bid type. The `!!` asserts that every bidder returns a bid.
        listOf(
            network.createBannerBidderAdapter(BannerBidderConfiguration(BannerSize.Phone, BidSlot(banner, BidType.MRAID), consent)),
            network.createInterstitialBidderAdapter(BidderConfiguration(BidSlot(interstitial, null), consent)),
            network.createVideoBidderAdapter(BidderConfiguration(BidSlot(rewarded, BidType.VAST), consent))
        ).map { it.value().getBids().value()!! }
    }

    /** What a banner, an interstitial and a rewarded adapter report when played. */
    private val shown = listOf(listOf("loaded", "clicked"), listOf("loaded", "showed", "dismissed"), listOf("loaded", "showed", "reward", "dismissed"))

    /** Plays a banner, an interstitial and a rewarded adapter, each made from its settings. */
    private fun play(banner: Map<String, Any?>, interstitial: Map<String, Any?>, rewarded: Map<String, Any?>) = runBlocking {
        // The banner's result is read through `names`, while the full-screen results are used as
        // they are.
        listOf(
            AdEvents.play(network.createBannerAdapter(BannerSize.Phone, banner, app, noActivity).value()).names,
            AdEvents.play(network.createInterstitialAdapter(interstitial, app, noActivity).value()),
            AdEvents.play(network.createRewardedAdapter(rewarded, app, noActivity).value())
        )
    }

    @Test
    fun `init through the network class applies consent and starts the SDK`() = runBlocking {
        // The additional-consent entry is written before init so init can read it from the default
        // preferences.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("IABTCF_AddtlConsent", "2~7.89~dv.12").commit()
        assertEquals(error(AdapterLoadError.InvalidConfiguration), init(mapOf("app_id" to " ")))
        // A blank app id is a configuration error, and a non-numeric one fails with
        // `Initialization`.
        assertEquals(error(AdapterLoadError.Initialization), init(mapOf("app_id" to "app-1")))
        val params = mapOf("app_id" to "8025677", "test" to true, "ac_vendor_id" to "89", "com_drabenex_xmediator_do_not_sell" to true)
        assertEquals(success(Unit), init(params))
        assertEquals(success(true), network.isInitialized(params, app))
        // The consent values `PAGConfig` holds after init with this vendor id, preferences entry
        // and do-not-sell flag.
        assertEquals(listOf(1, 0), listOf(PAGConfig.gdprConsent, PAGConfig.paConsent))
    }

    @Test
    fun `waterfall adapters load their placement and show`() = runBlocking {
        init()
        assertEquals(error(AdapterLoadError.InvalidConfiguration),
            network.createInterstitialAdapter(mapOf("placement_id" to " "), app, noActivity))
        val placement = mapOf("placement_id" to "980012345")
        assertEquals(shown, play(placement, placement, placement))
        // A non-digit placement passes creation, but its load reports `badId` as the only event.
        assertEquals(listOf("failedToLoad $badId"),
            AdEvents.play(network.createRewardedAdapter(mapOf("placement_id" to "p-1"), app, noActivity).value()))
    }

    @Test
    fun `banners have their view and the interstitial is ready when they report loaded`() = runBlocking {
        init()
        val placement = mapOf("placement_id" to "980012345")
        val seen = mutableListOf<Boolean>()
        // The check runs inside `onLoaded`, so it proves the view or readiness already exists when
        // the callback fires. Any load failure fails the test.
        fun onLoaded(check: () -> Boolean) = object : LoadableListener {
            override fun onLoaded(info: AdapterLoadInfo) { seen += check() }
            override fun onFailedToLoad(error: AdapterLoadError) = throw AssertionError("$error")
        }
        // The banner is loaded twice: once from a waterfall placement and once from the params of
        // a banner bid.
        for (settings in listOf(placement, bids("980012345", "980012000", "980012050")[0].adapterParams)) {
            val banner = network.createBannerAdapter(BannerSize.Phone, settings, app, noActivity).value()
            banner.loadListener = onLoaded { banner.view != null }
            banner.load()
        }
        val interstitial = network.createInterstitialAdapter(placement, app, noActivity).value()
        interstitial.loadListener = onLoaded { interstitial.isReady() }
        interstitial.load()
        assertEquals(listOf(true, true, true), seen)
    }

    @Test
    fun `C2S bids take their price from the ad`() = runBlocking {
        init()
        val (banner, interstitial, rewarded) = bids("980012345", "980012000", "980012050")
        // Prices come from the bid ads: the interstitial's cpm is null. Each bid type follows its
        // slot, so the interstitial's is also null.
        assertEquals(listOf(3.45f, null, 0.5f), listOf(banner.cpm, interstitial.cpm, rewarded.cpm))
        assertEquals(listOf(BidType.MRAID, null, BidType.VAST), listOf(banner.bidType, interstitial.bidType, rewarded.bidType))
        // Bidding on a non-digit placement returns the same `badId` error as loading one.
        assertEquals(error(badId), network.createInterstitialBidderAdapter(BidderConfiguration(BidSlot("p-1", null), consent)).value().getBids())
    }

    @Test
    fun `renders report the win and show the bid ad`() = runBlocking {
        init()
        val (banner, interstitial, rewarded) = bids("980012345", "980012000", "980012050").map { it.adapterParams }
        assertEquals(shown, play(banner, interstitial, rewarded))
        // Each bid stores its `PAGAd` under a format-specific request key.
        val ads = listOf(banner["banner_request"], interstitial["interstitial_request"], rewarded["rewarded_request"]).map { it as PAGAd }
        // Rendering marks every ad as won, and its win price matches the bid's cpm, which is null
        // for the interstitial.
        assertEquals(listOf(true to 3.45, true to null, true to 0.5), ads.map { it.isWon to it.winPrice })

        // A rewarded adapter given a banner's ad under its own request key is rejected at
        // creation.
        assertEquals(error(AdapterLoadError.InvalidConfiguration),
            network.createRewardedAdapter(mapOf("rewarded_request" to banner["banner_request"]), app, noActivity))
    }
}
