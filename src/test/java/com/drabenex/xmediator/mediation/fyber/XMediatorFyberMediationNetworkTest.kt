/*
 * Tests the Fyber mediation network under Robolectric. It checks how initialize and adapter
 * creation pass GDPR, US privacy and COPPA values to InneractiveAdManager, which app id counts as
 * initialized, and the callbacks for banner and fullscreen loads, shows and failures. Consent
 * comes from the params and from the IAB TCF strings in the default shared preferences. Tests
 * write those strings with commit before the call that reads them. InneractiveAdManager's consent
 * values persist across network instances within a test, and the consent test relies on that.
 */
package com.drabenex.xmediator.mediation.fyber

import android.app.Activity
import android.preference.PreferenceManager
import android.util.Log
import android.view.ViewGroup
import com.drabenex.xmediator.core.di.ServiceLocator
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.mediation.Recorder
import com.drabenex.xmediator.mediation.value
import com.fyber.inneractive.sdk.external.InneractiveAdManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import java.lang.ref.WeakReference

/**
 * android.preference.PreferenceManager is deprecated, but its default preferences are where these
 * tests store the TCF strings.
 */
@Suppress("DEPRECATION")
@RunWith(RobolectricTestRunner::class)
class XMediatorFyberMediationNetworkTest {
    private val app = RuntimeEnvironment.getApplication()
    private val network = XMediatorFyberMediationNetwork()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)
    /**
     * Lazy, so only the tests that attach or show an ad build an activity; init and adapter
     * creation get an empty WeakReference.
     */
    private val activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    @Before
    fun setUp() {
        // Resetting InneractiveAdManager starts each test from a clean SDK state, and the
        // ServiceLocator is ready before any network call.
        ServiceLocator.init(app)
        InneractiveAdManager.reset()
    }

    /**
     * on lets a test initialize through a fresh network instance while the SDK state stays shared.
     */
    private fun init(params: Map<String, Any>, on: XMediatorFyberMediationNetwork = network) =
        runBlocking { on.initialize(params, app, WeakReference(null)) }

    private fun isInit(params: Map<String, Any>) = runBlocking { network.isInitialized(params, app) }
    private fun banner(params: Map<String, Any>) =
        runBlocking { network.createBannerAdapter(BannerSize.Phone, params, app, WeakReference(null)) }
    private fun interstitial(params: Map<String, Any>) =
        runBlocking { network.createInterstitialAdapter(params, app, WeakReference(null)) }
    private fun rewarded(params: Map<String, Any>) =
        runBlocking { network.createRewardedAdapter(params, app, WeakReference(null)) }

    @Test
    fun initializeAppliesConsentAndResetClearsStoredConsentFirst() {
        // commit writes synchronously, so initialize already sees the TC string.
        prefs.edit().putString("IABTCF_TCString", "CPtc").commit()
        val consent = mapOf("com_drabenex_xmediator_do_not_sell" to true, "com_weldedor_xmediator_is_child_directed" to true)
        assertEquals(Either.Success(Unit), init(mapOf("app_id" to "123456") + consent))
        // The TC string is copied as it is, do_not_sell true yields "1YY-", and the child-directed
        // flag sets coppa.
        assertEquals(listOf("CPtc", "1YY-", true),
            listOf(InneractiveAdManager.gdprConsentString, InneractiveAdManager.usPrivacyString, InneractiveAdManager.coppa))

        // Without a TC string the GDPR string is left as stored, unless reset_consent clears it.
        prefs.edit().remove("IABTCF_TCString").commit()
        init(mapOf("app_id" to "123456"), XMediatorFyberMediationNetwork())
        assertEquals("CPtc", InneractiveAdManager.gdprConsentString)
        init(mapOf("app_id" to "123456", "reset_consent" to "true"), XMediatorFyberMediationNetwork())
        assertNull(InneractiveAdManager.gdprConsentString)
        // With no do_not_sell key, the US privacy string becomes "1---".
        assertEquals("1---", InneractiveAdManager.usPrivacyString)
    }

    @Test
    fun isInitializedOnlyForTheAppIdOfASuccessfulInit() {
        // A blank app_id is rejected, and isInitialized without an app_id is a configuration error
        // too.
        assertEquals(Either.Error(AdapterLoadError.InvalidConfiguration), init(mapOf("app_id" to " ")))
        assertEquals(Either.Error(AdapterLoadError.InvalidConfiguration), isInit(emptyMap()))
        // A non-numeric app_id makes the SDK init fail. Afterwards that id reads as not
        // initialized, not as a clash with another id.
        assertEquals(Either.Error(AdapterLoadError.Initialization), init(mapOf("app_id" to "12a")))
        assertEquals(Either.Success(false), isInit(mapOf("app_id" to "12a")))
        init(mapOf("app_id" to "123456"))
        assertEquals(Either.Success(true), isInit(mapOf("app_id" to "123456")))
        // Once 123456 is initialized, asking about a different app id reads as ReInitialization
        // rather than false.
        assertEquals(Either.Error(AdapterLoadError.ReInitialization), isInit(mapOf("app_id" to "654321")))
    }

    @Test
    fun bannerLoadsThenReportsImpressionAndClick() {
        init(mapOf("app_id" to "123456"))
        val adapter = banner(mapOf("spot_id" to "654321")).value()
        val recorder = Recorder()
        adapter.loadListener = recorder
        adapter.showListener = recorder
        adapter.load()
        activity.setContentView(adapter.view)
        (adapter.view as ViewGroup).getChildAt(0).performClick()
        assertEquals(listOf("loaded null null", "impression null", "clicked"), recorder.events)
    }

    @Test
    fun fullscreenLoadsShowsAndRewardsOnce() {
        init(mapOf("app_id" to "123456"))
        val adapter = rewarded(mapOf("spot_id" to "654321", "payload" to "<markup/>")).value()
        val recorder = Recorder()
        adapter.loadListener = recorder
        adapter.load()
        assertTrue(adapter.isReady())
        adapter.showListener = recorder
        adapter.rewardListener = recorder
        adapter.show(activity)
        // The second show finds the ad used up and reports fail_to_show, so reward and dismissed
        // appear only once.
        adapter.show(activity)
        assertEquals(listOf("loaded null null", "showed", "impression null", "reward", "dismissed",
            "failed to show ShowFailed(errorCode=null, errorMessage=null, errorName=fail_to_show)"), recorder.events)
    }

    @Test
    fun badParamsAndFailedRequestsAreReported() {
        // A payload alone is not enough; spot_id is required.
        assertEquals(Either.Error(AdapterLoadError.InvalidConfiguration), interstitial(mapOf("payload" to "<markup/>")))
        val recorder = Recorder()
        // Creating an adapter before init succeeds; only its load fails, with SDK_NOT_INITIALIZED.
        val beforeInit = interstitial(mapOf("spot_id" to "654321")).value()
        beforeInit.loadListener = recorder
        beforeInit.load()
        init(mapOf("app_id" to "123456"))
        // After init, a non-numeric spot id still creates an adapter, and its load ends in
        // NO_FILL.
        val badSpot = banner(mapOf("spot_id" to "spot")).value()
        badSpot.loadListener = recorder
        badSpot.load()
        assertEquals(listOf("failed RequestFailed(errorCode=null, errorName=SDK_NOT_INITIALIZED, errorMessage=null)",
            "failed RequestFailed(errorCode=null, errorName=NO_FILL, errorMessage=null)"), recorder.events)
    }

    @Test
    fun adapterCreationReappliesCurrentConsent() {
        // Debug lines under NW-FYBER are captured only once the tag is made loggable at DEBUG.
        ShadowLog.setLoggable("NW-FYBER", Log.DEBUG)
        init(mapOf("app_id" to "123456", "com_drabenex_xmediator_do_not_sell" to true))
        // 41 zeros followed by "1" set the 42nd vendor consent bit, so vendor 42 reads as
        // consented.
        prefs.edit().putString("IABTCF_TCString", "CPnew").putString("IABTCF_VendorConsents", "0".repeat(41) + "1").commit()
        // Adapter creation reapplies consent from its own params and from the current preferences,
        // not from what init saw.
        interstitial(mapOf("spot_id" to "654321", "com_drabenex_xmediator_do_not_sell" to false, "tcf_vendor_id" to "42"))
        assertEquals("CPnew", InneractiveAdManager.gdprConsentString)
        // do_not_sell false in the creation params gives "1YN-", replacing the value set at init.
        assertEquals("1YN-", InneractiveAdManager.usPrivacyString)
        assertTrue(ShadowLog.getLogsForTag("NW-FYBER").any { it.msg == "Consent status of vendorId: 42 with value: true" })
    }
}
