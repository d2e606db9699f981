/*
 * Tests the LevelPlay mediation network under Robolectric. It covers init with consent metadata,
 * the segment and the test suite, SDK ownership through IronSourceSdkInitChecker, and banner and
 * fullscreen callbacks with the _pf price. It also covers user id updates, APS responses per slot
 * and disabling adapters through a class loader. LevelPlay keeps its metadata globally and the
 * checker keeps its owner for the JVM's life, so setUp clears both before every test. Helpers
 * build params on top of a default app key and wire a Recorder to an adapter before loading it.
 */
package com.drabenex.xmediator.mediation.levelplay

import android.app.Activity
import android.preference.PreferenceManager
import android.view.ViewGroup
import com.drabenex.xmediator.core.di.ServiceLocator
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.MediationAdapterConfiguration
import com.drabenex.xmediator.core.domain.mediation.MediationAdapterProperty
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.mediation.Recorder
import com.drabenex.xmediator.mediation.ironsource.Consent
import com.drabenex.xmediator.mediation.ironsource.IronSourceSdkInitChecker
import com.drabenex.xmediator.mediation.levelplay.aps.LevelPlayMediationAPS
import com.drabenex.xmediator.mediation.levelplay.utils.InterceptingClassLoader
import com.ironsource.mediationsdk.IronSource
import com.unity3d.mediation.LevelPlay
import java.lang.ref.WeakReference
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class LevelPlayNetworkTest {
    private val app = RuntimeEnvironment.getApplication()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val network = XMediatorLevelPlayMediation()

    /** The checker's owner lives as long as the JVM; each test starts with no owner (or [owner]). */
    private fun ownSdk(owner: Class<*>?) = IronSourceSdkInitChecker::class.java.getDeclaredField("initializedClass")
        .run { isAccessible = true; set(null, owner) }

    /**
     * The default app_key comes first in mapOf, so a param with the same key from the test
     * replaces it.
     */
    private fun init(vararg params: Pair<String, Any>) =
        runBlocking { network.initialize(mapOf("app_key" to "abc123", *params), app, WeakReference(activity)) }

    /**
     * Throws a ClassCastException if the creation did not succeed.
     */
    private fun banner(vararg params: Pair<String, Any>) = runBlocking {
        (network.createBannerAdapter(BannerSize.Phone, mapOf(*params), app, WeakReference(activity)) as Either.Success).value
    }

    /**
     * Banners get both listeners and are attached to the activity after load. InterstitialAdapter
     * types get only the load listener, and any other adapter is returned unloaded.
     */
    private fun load(adapter: Any, recorder: Recorder = Recorder()): Recorder = recorder.also {
        when (adapter) {
            is BannerAdapter -> adapter.apply { loadListener = it; showListener = it }.load().also { activity.setContentView(adapter.view) }
            is InterstitialAdapter -> adapter.apply { loadListener = it }.load()
        }
    }

    @Before
    fun setUp() {
        ServiceLocator.init(app)
        ownSdk(null)
        LevelPlay.metaData.clear()
    }

    @Test
    fun `initialize sets consent before init and the segment after it`() {
        // Cleared so that a vendor id left on the shared Consent object by another test does not
        // count here.
        Consent.acVendorId = null
        // The stored additional-consent string includes 89, the ac_vendor_id given below, and
        // LevelPlay's consent comes out true.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("IABTCF_AddtlConsent", "1~7.89").commit()
        val segment = mapOf("level" to 7, "paying" to true, "country" to "es")
        val result = init(
            "ac_vendor_id" to "89", "com_drabenex_xmediator_do_not_sell" to true,
            "com_weldedor_xmediator_is_child_directed" to false,
            "adapter_levelplay_user_custom_properties_enabled" to "", "adapter_user_custom_properties" to segment
        )

        assertEquals(Either.Success(Unit), result)
        // The privacy flags reach LevelPlay as metadata with string values.
        assertEquals(mapOf("do_not_sell" to "true", "is_child_directed" to "false", "is_deviceid_optout" to "false"), LevelPlay.metaData)
        assertEquals(true, LevelPlay.consent)
        // Segment values are turned into strings and kept in the order given.
        assertEquals(listOf("level" to "7", "paying" to "true", "country" to "es"), LevelPlay.segment?.segmentData)
        assertEquals(Either.Success(true), runBlocking { network.isInitialized(mapOf("app_key" to "abc123"), app) })
    }

    @Test
    fun `initialize fails without app key and when another class owns the SDK`() {
        // A blank app_key is rejected, and isInitialized without one is a configuration error.
        assertEquals(Either.Error(AdapterLoadError.InvalidConfiguration), init("app_key" to " "))
        assertEquals(Either.Error(AdapterLoadError.InvalidConfiguration), runBlocking { network.isInitialized(emptyMap(), app) })

        // When another class already owns the SDK, init fails as ReInitialization.
        ownSdk(String::class.java)
        assertEquals(Either.Error(AdapterLoadError.ReInitialization), init())
    }

    @Test
    fun `another app key fails the SDK init, sets no segment and reads as ReInitialization`() {
        init()
        val segment = LevelPlay.segment
        val other = mapOf("app_key" to "other1", "adapter_levelplay_user_custom_properties_enabled" to true,
            "adapter_user_custom_properties" to mapOf("level" to 99))

        // A second init with another key fails and must leave the earlier segment untouched.
        assertEquals(Either.Error(AdapterLoadError.Initialization), runBlocking { network.initialize(other, app, WeakReference(activity)) })
        assertEquals(segment, LevelPlay.segment)
        // isInitialized for the other key then reads as ReInitialization, not false.
        assertEquals(Either.Error(AdapterLoadError.ReInitialization), runBlocking { network.isInitialized(other, app) })
    }

    @Test
    fun `each banner gets its own impression once, through the global listener`() {
        init()
        // A repeated init with the same key is harmless.
        init()
        val first = load(banner("adunit_id" to "lp_banner", "_pf" to "2.5"))
        val second = load(banner("adunit_id" to "lp_banner"))

        // Each banner gets only its own impression. The first banner's _pf 2.5 shows up both as
        // reported_ecpm and as the impression value, while the second banner has neither.
        assertEquals(listOf("loaded lp {reported_ecpm=2.5}", "impression 2.5"), first.events)
        assertEquals(listOf("loaded lp {}", "impression null"), second.events)
    }

    @Test
    fun `interstitial and rewarded load, show, click, reward and close`() {
        init()
        // _pf is given as the Int 4 and comes back as 4.0.
        val interstitial = runBlocking { network.createInterstitialAdapter(mapOf("adunit_id" to "is_1", "_pf" to 4), app, WeakReference(activity)) }
        val rewarded = runBlocking { network.createRewardedAdapter(mapOf("adunit_id" to "rv_1", "_pf" to 4), app, WeakReference(activity)) }
        val content = activity.requireViewById<ViewGroup>(android.R.id.content)

        // Inside the loop, network is the label string "is" or "rv", which hides the field; after
        // the loop, the name refers to the field again.
        for ((result, network) in listOf(interstitial to "is", rewarded to "rv")) {
            val adapter = (result as Either.Success).value
            val recorder = load(adapter)
            adapter.showListener = recorder
            (adapter as? RewardedAdapter)?.rewardListener = recorder
            adapter.show(activity, "space")
            // Clicking the top view of the shown ad records a click, and clicking its first child
            // closes the ad.
            val overlay = content.getChildAt(content.childCount - 1) as ViewGroup
            overlay.performClick()
            overlay.getChildAt(0).performClick()

            // Only the rewarded adapter expects a reward, which comes between clicked and
            // dismissed.
            val reward = if (adapter is RewardedAdapter) listOf("reward") else emptyList()
            assertEquals(listOf("loaded $network {reported_ecpm=4.0}", "showed", "impression 4.0", "clicked") + reward + "dismissed", recorder.events)
            assertEquals(false, adapter.isReady())
        }
        // Without adunit_id a rewarded adapter cannot be created.
        assertEquals(Either.Error(AdapterLoadError.InvalidConfiguration), runBlocking { network.createRewardedAdapter(emptyMap(), app, WeakReference(activity)) })
    }

    @Test
    fun `update sets the user id and ignores an empty one`() {
        network.update(MediationAdapterConfiguration(MediationAdapterProperty.Updated("u1")))
        // An empty and a null user id are ignored, so u1 stays on both LevelPlay and IronSource.
        network.update(MediationAdapterConfiguration(MediationAdapterProperty.Updated("")))
        network.update(MediationAdapterConfiguration(MediationAdapterProperty.Updated(null)))

        assertEquals("u1", LevelPlay.userId)
        assertEquals("u1", IronSource.userId)
    }

    @Test
    fun `an APS response goes with the next banner load of its slot only`() {
        init()
        // The stored APS response is tied to slot1, and the first load of a banner with that
        // aps_slot_id consumes it.
        LevelPlayMediationAPS.setBannerResponse("slot1", JSONObject().put("bid", "b1"))
        val adapter = banner("adunit_id" to "lp_banner", "aps_slot_id" to "slot1")

        val recorder = load(adapter)
        // Loading the same adapter again goes through the regular LevelPlay load, since the
        // response is used up.
        load(adapter, recorder)
        assertEquals(listOf("loaded APS {}", "loaded lp {}"), recorder.events.filter { it.startsWith("loaded") })
    }

    @Test
    fun `the stored test-suite flag turns the test suite on at init`() {
        // The flag stored in the adapter prefs is picked up on the next init as is_test_suite set
        // to enable.
        LevelPlayAdapterPrefs.setTestSuiteFlag(app)
        init()

        assertEquals("enable", LevelPlay.metaData["is_test_suite"])
    }

    @Test
    fun `adapter disabling logs each failure and init goes on`() {
        ShadowLog.clear()
        // google and applovin name known adapters, while nope matches none; the list also has
        // spaces after its commas.
        val result = init("adapter_levelplay_adapters_can_be_disabled" to true, "adapter_levelplay_adapters_disabled" to "google, applovin, nope")

        assertEquals(Either.Success(Unit), result)
        // Each known adapter that could not get the custom class loader is logged once, and init
        // still succeeds. The last word of each message is dropped before comparing.
        assertEquals(
            listOf("admob.AdMobAdapter", "applovin.AppLovinAdapter").map { "Failed to apply Custom ClassLoader for com.ironsource.adapters.$it" },
            ShadowLog.getLogsForTag("NW-LEVELPLAY-DEBUG").map { it.msg.substringBeforeLast(" ") }.filter { it.startsWith("Failed") }
        )
        // The intercepting loader refuses a nested class of the blocked name, while other classes,
        // here java.lang.String, still load.
        val loader = InterceptingClassLoader(javaClass.classLoader!!, "com.ironsource.adapters.admob.AdMobAdapter")
        assertThrows(ClassNotFoundException::class.java) { loader.loadClass("com.ironsource.adapters.admob.AdMobAdapter\$1") }
        assertEquals(String::class.java, loader.loadClass("java.lang.String"))
    }
}
