package com.drabenex.xmediator

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SmokeTest {
    @Test
    fun runs() {
        assertEquals("com.drarelin.ngage", RuntimeEnvironment.getApplication().packageName)
    }
}
