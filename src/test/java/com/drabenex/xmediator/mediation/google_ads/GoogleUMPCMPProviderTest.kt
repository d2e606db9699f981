/*
 * Tests the Google UMP consent provider under Robolectric. It covers a consent info update with a
 * debug geography, gathering consent, the privacy options form and reset. It also covers the
 * errors for calls made out of order or without a live activity. update wraps
 * requestConsentInfoUpdate and awaits its result. Most checks follow an update, since form
 * availability and canRequestAds depend on the consent info it fetched.
 */
package com.drabenex.xmediator.mediation.google_ads

import android.app.Activity
import android.preference.PreferenceManager
import com.drabenex.xmediator.core.api.entities.CMPDebugGeography
import com.drabenex.xmediator.core.domain.cmp.CMPDebugSettings
import com.drabenex.xmediator.core.domain.cmp.CMPError
import com.drabenex.xmediator.core.domain.cmp.CMPParams
import com.drabenex.xmediator.core.domain.core.Either
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.ref.WeakReference

@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class GoogleUMPCMPProviderTest {
    private val provider = XMediatorGoogleUMPCMPProvider()
    private val app = RuntimeEnvironment.getApplication()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * The activity field holds a strong reference, so this WeakReference is not cleared during a
     * test.
     */
    private val weak = WeakReference(activity)

    // The forms hop to Dispatchers.Main, whose looper a test on the main thread would block.
    @Before
    fun setUp() = Dispatchers.setMain(UnconfinedTestDispatcher())

    /**
     * Restores the real main dispatcher so the test dispatcher does not carry over into other test
     * classes.
     */
    @After
    fun tearDown() = Dispatchers.resetMain()

    /**
     * The first CMPParams argument is false in every call; only the debug geography varies, and
     * null means none.
     */
    private fun update(geography: CMPDebugGeography?, activity: WeakReference<Activity> = weak) = runBlocking {
        provider.requestConsentInfoUpdate(activity, app, CMPParams(false, CMPDebugSettings(geography))).await()
    }

    @Test
    fun consentIsGatheredInTheEeaThenReset() = runBlocking {
        // In the EEA the form is available, but ads may not be requested until consent is
        // gathered.
        assertEquals(Either.Success(Unit), update(CMPDebugGeography.EEA))
        assertTrue(provider.isPrivacyFormAvailable(app))
        assertFalse(provider.canRequestAds(weak, app))

        assertEquals(Either.Success(Unit), provider.gatherConsentIfRequired(weak, app))
        assertTrue(provider.canRequestAds(weak, app))
        // Gathering consent writes the TCF gdprApplies flag to the default preferences as 1.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("IABTCF_gdprApplies", -1))
        assertEquals(Either.Success(Unit), provider.showPrivacyOptionsForm(weak, app))

        // reset clears the fetched consent state, so both checks fall back to false until the next
        // update.
        provider.reset(app)
        assertFalse(provider.isPrivacyFormAvailable(app))
        assertFalse(provider.canRequestAds(weak, app))
    }

    @Test
    fun formsFailOutsideTheirState() = runBlocking {
        // Gathering before any update fails as ShowPrivacyFormFailed with code 3.
        val notUpdated = provider.gatherConsentIfRequired(weak, app)
        assertEquals(3, ((notUpdated as Either.Error).error as CMPError.ShowPrivacyFormFailed).errorCode)

        // With no debug geography no consent is needed: ads may be requested at once, and the
        // options form is refused as not required.
        assertEquals(Either.Success(Unit), update(null))
        assertTrue(provider.canRequestAds(weak, app))
        assertEquals(
            Either.Error(CMPError.ShowPrivacyFormFailed(3, "Privacy options form is not required.")),
            provider.showPrivacyOptionsForm(weak, app)
        )
    }

    @Test
    fun updateFailureIsReported() {
        // A finished activity makes the update fail as RequirementsUpdateFailed, also with code 3.
        activity.finish()
        val error = (update(CMPDebugGeography.EEA) as Either.Error).error
        assertTrue(error is CMPError.RequirementsUpdateFailed && error.errorCode == 3)
    }

    @Test
    fun clearedActivityIsNotFound() = runBlocking {
        // The update, the gather call and the options form all return the same error when the
        // reference holds no activity.
        val gone = WeakReference<Activity>(null)
        val notFound = Either.Error(CMPError.ShowPrivacyFormFailed(999, "Activity not found."))
        assertEquals(notFound, update(CMPDebugGeography.EEA, gone))
        assertEquals(notFound, provider.gatherConsentIfRequired(gone, app))
        assertEquals(notFound, provider.showPrivacyOptionsForm(gone, app))
    }
}
