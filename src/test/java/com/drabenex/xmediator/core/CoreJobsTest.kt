/*
 * Robolectric tests of two core behaviours. A network that overrides nothing answers
 * UnsupportedType for every ad format and every bidder. ConsentUtils reads the IAB values an app
 * stores in its default SharedPreferences, giving null or -1 when they are absent. setUp
 * initialises ServiceLocator with the test Application before each test.
 */
package com.drabenex.xmediator.core

import android.app.Activity
import android.content.Context
import android.preference.PreferenceManager
import com.drabenex.xmediator.core.di.ServiceLocator
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.consent.ConsentConfiguration
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.mediation.MediationNetwork
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError.UnsupportedType
import com.drabenex.xmediator.core.domain.prebid.adapters.ClientBidderNetwork
import com.drabenex.xmediator.core.domain.prebid.adapters.ServerBidderNetwork
import com.drabenex.xmediator.core.domain.prebid.entities.BannerBidderConfiguration
import com.drabenex.xmediator.core.domain.prebid.entities.BidderConfiguration
import com.weldedor.android.xmediator.core.api.ConsentUtils
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.ref.WeakReference

@RunWith(RobolectricTestRunner::class)
class CoreJobsTest {
    /** A network that overrides no format and no bidder. */
    private object BareNetwork : MediationNetwork, ClientBidderNetwork, ServerBidderNetwork {
        /**
         * Only initialize and isInitialized are implemented, so every create call falls to the
         * interfaces' default bodies, which are what the first test checks.
         */
        override suspend fun initialize(params: Map<String, Any?>, context: Context, activity: WeakReference<Activity>) = success(Unit)
        override suspend fun isInitialized(params: Map<String, Any?>, context: Context) = success(true)
    }

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = ServiceLocator.init(app)

    /**
     * The cast makes a success fail the test with a ClassCastException; assertSame then checks the
     * error is the UnsupportedType object itself.
     */
    private fun assertUnsupported(result: Any?) = assertSame(UnsupportedType, (result as Either.Error<*>).error)

    @Test
    fun formatsAndBiddersNotOfferedAnswerUnsupportedType() = runBlocking {
        // A WeakReference to null gives the calls no Activity, and the defaults still answer.
        val gone = WeakReference<Activity>(null)
        assertUnsupported(BareNetwork.createBannerAdapter(BannerSize.Phone, emptyMap<String, Any>(), app, gone))
        assertUnsupported(BareNetwork.createInterstitialAdapter(emptyMap<String, Any>(), app, gone))
        assertUnsupported(BareNetwork.createRewardedAdapter(emptyMap<String, Any>(), app, gone))
        assertUnsupported(BareNetwork.createAppOpenAdapter(emptyMap<String, Any>(), app, gone))
        val consent = ConsentConfiguration(null, null, null, null)
        val slot = BidSlot("b1", null)
        assertUnsupported(BareNetwork.createBannerBidderAdapter(BannerBidderConfiguration(BannerSize.Mrec, slot, consent)))
        assertUnsupported(BareNetwork.createInterstitialBidderAdapter(BidderConfiguration(slot, consent)))
        assertUnsupported(BareNetwork.createVideoBidderAdapter(BidderConfiguration(slot, consent)))
        assertUnsupported(BareNetwork.createBannerServerBidderAdapter())
        assertUnsupported(BareNetwork.createInterstitialServerBidderAdapter())
        assertUnsupported(BareNetwork.createVideoServerBidderAdapter())
    }

    @Test
    fun consentLookupsReadTheAppsStoredIabValues() {
        // commit writes synchronously, so the lookups below already see these values.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString("IABTCF_TCString", "CQtc").putString("IABUSPrivacy_String", "1YNN")
            .putString("IABTCF_AddtlConsent", "1~7.89").putString("IABTCF_VendorConsents", "010")
            .putInt("IABTCF_gdprApplies", 1).commit()
        assertEquals("CQtc", ConsentUtils.getTcString())
        assertEquals("1YNN", ConsentUtils.getUsPrivacyString())
        assertEquals(1, ConsentUtils.getGdprApplies())
        // Vendor ids are 1-based positions in "010": id 2 reads the second char, '1'; ids 1 and 3
        // read '0', and ids 0 and 4, outside the string, give false rather than null.
        assertEquals(listOf(false, false, true, false, false), listOf(0, 1, 2, 3, 4).map { ConsentUtils.hasTcConsent(it) })
        // In "1~7.89" the ids after the tilde are dot-separated; 89 is listed, and 8 is not, so
        // part of an id does not count.
        assertEquals(listOf(true, false), listOf(89, 8).map { ConsentUtils.hasAcConsent(it) })

        // In version 2 only the ids before "~dv." count, so 12 in that section gives false.
        // gdprApplies stored as the string "0" reads as 0, just as the int 1 read as 1.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString("IABTCF_AddtlConsent", "2~7.89~dv.12.34").putString("IABTCF_gdprApplies", "0").commit()
        assertEquals(listOf(true, false), listOf(89, 12).map { ConsentUtils.hasAcConsent(it) })
        assertEquals(0, ConsentUtils.getGdprApplies())
        // Version 3 is not read at all, so even a listed 89 gives null.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("IABTCF_AddtlConsent", "3~89").commit()
        assertNull(ConsentUtils.hasAcConsent(89))
    }

    @Test
    fun consentLookupsGiveNullWhenNothingIsStored() {
        // Unlike the other lookups, getGdprApplies reports absence as -1, not null.
        assertNull(ConsentUtils.getTcString())
        assertNull(ConsentUtils.getUsPrivacyString())
        assertNull(ConsentUtils.getAcString())
        assertNull(ConsentUtils.hasTcConsent(1))
        assertNull(ConsentUtils.hasAcConsent(1))
        assertEquals(-1, ConsentUtils.getGdprApplies())
    }
}
