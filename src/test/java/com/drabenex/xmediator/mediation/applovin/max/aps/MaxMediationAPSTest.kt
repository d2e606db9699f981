/*
 * Checks that MaxMediationAPS keeps one stored APS result per slot id and that popResponseFor
 * hands it out once, as an amazon_ad_response or amazon_ad_error pair. An error set later for the
 * same slot replaces the response stored before it.
 */
package com.drabenex.xmediator.mediation.applovin.max.aps

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MaxMediationAPSTest {
    @Test
    fun aStoredResponseOrErrorIsHandedOutOncePerSlot() {
        val bid = Any()
        val failure = Any()
        MaxMediationAPS.setAdResponse("aps-1", bid)
        MaxMediationAPS.setAdResponse("aps-2", bid)
        MaxMediationAPS.setAdError("aps-2", failure)
        assertEquals("amazon_ad_response" to bid, MaxMediationAPS.popResponseFor("aps-1"))
        assertNull(MaxMediationAPS.popResponseFor("aps-1"))
        assertEquals("amazon_ad_error" to failure, MaxMediationAPS.popResponseFor("aps-2"))
    }
}
