/*
 * Tests the Ogury network without any Activity. It checks that init validates the asset key and
 * writes do-not-sell and child-directed flags into Ogury's privacy data. It checks that a
 * successful key is remembered for `isInitialized`, and that interstitial and rewarded adapters
 * play through `AdEvents.play`. The `play` helper initializes first, so each ad test gets an
 * initialized network on its own.
 */
package com.drabenex.xmediator.mediation.ogury

import android.app.Activity
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.mediation.AdEvents
import com.drabenex.xmediator.mediation.value
import com.ogury.sdk.Ogury
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.ref.WeakReference

@RunWith(RobolectricTestRunner::class)
class OguryNetworkTest {
    private val app = RuntimeEnvironment.getApplication()
    private val network = XMediatorOguryMediationNetwork()
    private val noActivity = WeakReference<Activity>(null)
    private val key = mapOf("asset_key" to "OGY-1A2B3C")

    private fun init(params: Map<String, Any>) = runBlocking { network.initialize(params, app, noActivity) }

    @Test
    fun `init applies privacy, starts the SDK and remembers the key`() = runBlocking {
        // Before any init, the network reports `false` rather than an error.
        assertEquals(success(false), network.isInitialized(key, app))
        assertEquals(error(AdapterLoadError.InvalidConfiguration), init(mapOf("asset_key" to " ")))
        // The same key without its prefix fails with `Initialization`, and the network stays
        // uninitialized.
        assertEquals(error(AdapterLoadError.Initialization), init(mapOf("asset_key" to "1A2B3C")))
        assertEquals(success(false), network.isInitialized(key, app))

        val consent = mapOf("com_drabenex_xmediator_do_not_sell" to true, "com_weldedor_xmediator_is_child_directed" to false)
        assertEquals(success(Unit), init(key + consent))
        // Do-not-sell true sets both US opt-out entries to true. A child-directed value of false
        // leaves `childPrivacy` at 1.
        assertEquals(listOf(true, true, 1), listOf(Ogury.privacyData["us_optout"], Ogury.privacyData["us_optout_partner"], Ogury.childPrivacy))
        assertEquals(success(true), network.isInitialized(key, app))
        // A different asset key after a successful init reports `ReInitialization`.
        assertEquals(error(AdapterLoadError.ReInitialization), network.isInitialized(mapOf("asset_key" to "OGY-9"), app))
    }

    /**
     * Initializes the network, checks that an empty `adunit_id` is rejected at creation, and then
     * plays an adapter built with the "test" flag. It returns the events that adapter reports.
     */
    private fun play(create: suspend (Map<String, Any>) -> Either<AdapterLoadError, InterstitialAdapter>) = runBlocking {
        init(key)
        assertEquals(error(AdapterLoadError.InvalidConfiguration), create(mapOf("adunit_id" to "")))
        AdEvents.play(create(mapOf("adunit_id" to "abc", "test" to "TRUE")).value())
    }

    @Test
    fun `interstitial loads and shows`() {
        // "showed" is reported before "impression" in this network's order.
        assertEquals(listOf("loaded", "showed", "impression", "dismissed"),
            play { network.createInterstitialAdapter(it, app, noActivity) })
    }

    @Test
    fun `rewarded loads, shows and rewards`() {
        assertEquals(listOf("loaded", "showed", "impression", "reward", "dismissed"),
            play { network.createRewardedAdapter(it, app, noActivity) })
    }
}
