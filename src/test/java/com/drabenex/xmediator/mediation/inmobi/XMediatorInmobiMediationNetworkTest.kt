/*
 * Tests the InMobi mediation network under Robolectric. It covers init with consent, which sdk key
 * counts as initialized, privacy updates and placement checks at adapter creation, and the
 * rewarded and banner callbacks. InMobiSdk is reset and ServiceLocator set up before each test, so
 * every test starts uninitialized and passes its own params through init and the create helpers.
 * The consent the network builds is read back as a JSON string from InMobiSdk.consent.
 */
package com.drabenex.xmediator.mediation.inmobi

import android.app.Activity
import com.drabenex.xmediator.core.di.ServiceLocator
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.mediation.Recorder
import com.drabenex.xmediator.mediation.value
import com.inmobi.ads.InMobiInterstitial
import com.inmobi.sdk.InMobiSdk
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.ref.WeakReference

@RunWith(RobolectricTestRunner::class)
class XMediatorInmobiMediationNetworkTest {
    private val app = RuntimeEnvironment.getApplication()
    private val network = XMediatorInmobiMediationNetwork()
    /**
     * Every successful init in these tests uses this key.
     */
    private val sdkKey = mapOf("sdk_key" to "4028cb8b2c3a0b45")

    @Before
    fun setUp() {
        ServiceLocator.init(app)
        InMobiSdk.reset()
    }

    private fun init(params: Map<String, Any>) = runBlocking { network.initialize(params, app, WeakReference(null)) }
    private fun isInit(params: Map<String, Any>) = runBlocking { network.isInitialized(params, app) }
    private fun banner(params: Map<String, Any>) =
        runBlocking { network.createBannerAdapter(BannerSize.Phone, params, app, WeakReference(null)) }
    private fun rewarded(params: Map<String, Any>) =
        runBlocking { network.createRewardedAdapter(params, app, WeakReference(null)) }

    @Test
    fun initializeHandsTheConsentToTheSdk() {
        val consent = mapOf("com_drabenex_xmediator_has_user_consent" to true, "com_drabenex_xmediator_economic_area" to "eea")
        // has_user_consent true with economic area eea becomes gdpr_consent_available true and
        // gdpr "1".
        assertEquals(Either.Success(Unit), init(sdkKey + consent))
        assertEquals("4028cb8b2c3a0b45", InMobiSdk.accountId)
        assertEquals("""{"gdpr_consent_available":true,"gdpr":"1"}""", InMobiSdk.consent.toString())
    }

    @Test
    fun isInitializedOnlyForTheSdkKeyOfASuccessfulInit() {
        // An empty sdk_key is rejected, and isInitialized needs an sdk_key as well.
        assertEquals(Either.Error(AdapterLoadError.InvalidConfiguration), init(mapOf("sdk_key" to "")))
        assertEquals(Either.Error(AdapterLoadError.InvalidConfiguration), isInit(emptyMap()))
        // A key the SDK refuses fails as Initialization and leaves that key uninitialized.
        assertEquals(Either.Error(AdapterLoadError.Initialization), init(mapOf("sdk_key" to "not a key")))
        assertEquals(Either.Success(false), isInit(mapOf("sdk_key" to "not a key")))
        init(sdkKey)
        assertEquals(Either.Success(true), isInit(sdkKey))
        // While one key is initialized, any other key reads as ReInitialization.
        assertEquals(Either.Error(AdapterLoadError.ReInitialization), isInit(mapOf("sdk_key" to "ab12")))
    }

    @Test
    fun adapterCreationUpdatesPrivacyAndNeedsANumericPlacement() {
        init(sdkKey)
        // These privacy params are applied even though the placement they come with is rejected.
        val privacy = mapOf("com_weldedor_xmediator_is_child_directed" to true,
            "com_drabenex_xmediator_has_user_consent" to false)
        // Placement ids must be numeric, so "abc" and "12.5" are both rejected.
        assertEquals(Either.Error(AdapterLoadError.InvalidConfiguration), banner(mapOf("placement_id" to "abc") + privacy))
        assertEquals(Either.Error(AdapterLoadError.InvalidConfiguration), rewarded(mapOf("placement_id" to "12.5")))
        // The child-directed flag marks the SDK as age restricted, and consent false with no
        // economic area gives gdpr "0".
        assertEquals(true, InMobiSdk.ageRestricted)
        assertEquals("""{"gdpr_consent_available":false,"gdpr":"0"}""", InMobiSdk.consent.toString())
    }

    @Test
    fun fullscreenLoadsShowsAndRewards() {
        // Makes the SDK's interstitial report a click while it is shown, so clicked comes before
        // the reward.
        InMobiInterstitial.clickOnShow = true
        init(sdkKey)
        val adapter = rewarded(mapOf("placement_id" to "1234567890")).value()
        val recorder = Recorder()
        adapter.loadListener = recorder
        adapter.load()
        adapter.showListener = recorder
        adapter.rewardListener = recorder
        adapter.show(Robolectric.buildActivity(Activity::class.java).setup().get())
        // A shown ad is used up.
        assertFalse(adapter.isReady())
        assertEquals(listOf("loaded null null", "showed", "impression null", "clicked", "reward", "dismissed"), recorder.events)
    }

    @Test
    fun bannerLoadsThenReportsImpressionAndClick() {
        val recorder = Recorder()
        // This banner is created before init, so its load fails with SDK not initialized. The
        // shared recorder therefore lists that failure first.
        val beforeInit = banner(mapOf("placement_id" to "1234567890")).value()
        beforeInit.loadListener = recorder
        beforeInit.load()
        init(sdkKey)
        val adapter = banner(mapOf("placement_id" to "1234567890")).value()
        adapter.loadListener = recorder
        adapter.showListener = recorder
        adapter.load()
        // The view is attached to a fresh activity before it is clicked.
        Robolectric.buildActivity(Activity::class.java).setup().get().setContentView(adapter.view)
        adapter.view!!.performClick()
        assertEquals(listOf("failed RequestFailed(errorCode=null, errorName=INTERNAL_ERROR, errorMessage=SDK not initialized)",
            "loaded null null", "impression null", "clicked"), recorder.events)
    }
}
