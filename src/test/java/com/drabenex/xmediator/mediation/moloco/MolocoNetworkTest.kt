/*
 * Tests the Moloco network. Init validates `app_key` and writes the consent and child-directed
 * flags into the SDK's privacy settings. A later `isInitialized` call applies those flags again
 * from its own params. The tests also cover the video bid signal, banner click and hide events,
 * and full-screen ads loaded from a bid payload. Init runs through plain `runBlocking` with no
 * Activity. The shared `ad` map supplies both a placement and a payload to every ad adapter.
 */
package com.drabenex.xmediator.mediation.moloco

import android.app.Activity
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.mediation.Recorder
import com.drabenex.xmediator.mediation.mintegral.failed
import com.drabenex.xmediator.mediation.mintegral.idle
import com.drabenex.xmediator.mediation.mintegral.showAndClick
import com.drabenex.xmediator.mediation.value
import com.moloco.sdk.publisher.FullscreenAd
import com.moloco.sdk.publisher.MolocoAdError
import com.moloco.sdk.publisher.privacy.MolocoPrivacy
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.ref.WeakReference

@RunWith(RobolectricTestRunner::class)
class MolocoNetworkTest {
    private val app = RuntimeEnvironment.getApplication()
    private val network = XMediatorMolocoMediationNetwork()
    /**
     * Both keys are needed: a banner given only `placement_id` is rejected when it is created.
     */
    private val ad = mapOf("placement_id" to "placement", "payload" to "bid-response")

    /**
     * Consent defaults to true and is passed under the mediation consent key.
     */
    private fun init(appKey: String, consent: Boolean = true) = runBlocking {
        network.initialize(mapOf("app_key" to appKey, "com_drabenex_xmediator_has_user_consent" to consent), app, WeakReference(null))
    }

    /**
     * Returns consent, age-restricted and do-not-sell in that order, with null for any flag that
     * was never set; the `!!` means the privacy settings must exist.
     */
    private fun privacy() = MolocoPrivacy.privacySettings!!.let { listOf(it.isUserConsent, it.isAgeRestrictedUser, it.isDoNotSell) }

    @Test
    fun initAppliesPrivacyAndStateReappliesIt() {
        assertEquals(Either.Error(AdapterLoadError.InvalidConfiguration), runBlocking { network.initialize(emptyMap(), app, WeakReference(null)) })
        assertEquals(Either.Success(Unit), init("key"))
        // The first init sets only consent; the other two flags stay null.
        assertEquals(listOf(true, null, null), privacy())

        val withoutConsent = mapOf("com_drabenex_xmediator_has_user_consent" to false, "com_weldedor_xmediator_is_child_directed" to true)
        // `isInitialized` gets params with no `app_key`, yet it still reports true and rewrites
        // the privacy flags from them.
        assertEquals(Either.Success(true), runBlocking { network.isInitialized(withoutConsent, app) })
        assertEquals(listOf(false, true, null), privacy())

        // A failed init with a bad key clears the state, so a later `isInitialized` with empty
        // params reports `false`.
        assertEquals(Either.Error(AdapterLoadError.Initialization), init("bad key"))
        assertEquals(Either.Success(false), runBlocking { network.isInitialized(emptyMap(), app) })
    }

    @Test
    fun bidSignalCarriesTheTokenOrTheSdkError() {
        val bidder = network.createVideoServerBidderAdapter().value()
        // Before any init, the signal fails as `RequestFailed` with the name MISSING_ACTIVITY.
        val missing = runBlocking { bidder.getServerParams() } as Either.Error
        assertEquals("MISSING_ACTIVITY", (missing.error as AdapterLoadError.RequestFailed).errorName)

        init("bad key")
        val type = MolocoAdError.ErrorType.SDK_INIT_ERROR
        // After a failed init, the SDK's init error type is mapped into `RequestFailed`, carrying
        // the type's code, name and description.
        assertEquals(
            Either.Error(AdapterLoadError.RequestFailed(type.errorCode, type.name, type.description)),
            runBlocking { bidder.getServerParams() }
        )

        init("key")
        // After a successful init, the signal carries a non-blank `buyer_uid`.
        assertTrue(runBlocking { bidder.getServerParams() }.value().params.getValue("buyer_uid").isNotBlank())
    }

    @Test
    fun bannerLoadsAndReportsClicksAndHiding() {
        init("key")
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertEquals(Either.Error(AdapterLoadError.InvalidConfiguration), runBlocking {
            network.createBannerAdapter(BannerSize.Phone, mapOf("placement_id" to "placement"), app, WeakReference(activity))
        })
        val adapter = runBlocking { network.createBannerAdapter(BannerSize.Mrec, ad, app, WeakReference(activity)) }.value()
        val recorder = Recorder().also { adapter.loadListener = it; adapter.showListener = it }
        adapter.load()
        idle()
        activity.setContentView(adapter.view)
        idle()
        adapter.view!!.performClick()
        // Replacing the Activity's content detaches the banner, and that is reported as
        // "dismissed"; unlike Mintegral, no impression event is expected.
        activity.setContentView(android.view.View(activity))
        idle()
        assertEquals(listOf("loaded null null", "clicked", "dismissed"), recorder.events)
        adapter.destroy()

        val orphan = runBlocking { network.createBannerAdapter(BannerSize.Tablet, ad, app, WeakReference(null)) }.value()
        // The same recorder is reused for this adapter, so only its last event is checked.
        orphan.loadListener = recorder
        orphan.load()
        assertEquals(failed("MISSING_ACTIVITY"), recorder.events.last())
    }

    @Test
    fun fullScreenAdsLoadFromTheBidAndShow() {
        init("key")
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        for (rewarded in listOf(false, true)) {
            fun create(activity: Activity?): InterstitialAdapter = runBlocking {
                if (rewarded) network.createRewardedAdapter(ad, app, WeakReference(activity))
                else network.createInterstitialAdapter(ad, app, WeakReference(activity))
            }.value()
            // An adapter with no activity fails to load with MISSING_ACTIVITY.
            val orphan = Recorder().also { create(null).apply { loadListener = it }.load() }
            assertEquals(listOf(failed("MISSING_ACTIVITY")), orphan.events)

            val recorder = Recorder()
            val adapter = create(activity).apply { loadListener = recorder }
            adapter.load()
            idle()
            assertTrue(adapter.isReady())
            // `FullscreenAd.PLAYBACK_MS` sets how long the video plays before the ad closes and
            // reports "dismissed".
            showAndClick(adapter, activity, recorder, FullscreenAd.PLAYBACK_MS)
            val reward = if (rewarded) listOf("reward") else emptyList()
            assertEquals(listOf("loaded null null", "showed", "clicked") + reward + "dismissed", recorder.events)
            // The show uses up the ad, so the adapter is no longer ready after dismissal.
            assertFalse(adapter.isReady())
            adapter.destroy()
        }
    }
}
