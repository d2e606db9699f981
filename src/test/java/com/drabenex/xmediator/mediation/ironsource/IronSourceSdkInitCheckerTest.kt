package com.drabenex.xmediator.mediation.ironsource

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * A plain JVM test: the owner is fixed for the class loader's life, and this one is not the
 * Robolectric sandbox that LevelPlay's tests share.
 */
class IronSourceSdkInitCheckerTest {
    @Test
    fun theFirstClassToClaimTheSdkOwnsIt() = runBlocking {
        assertEquals(Either.Success(Unit), IronSourceSdkInitChecker.checkInit(IronSourceSdkInitCheckerTest::class.java))
        assertEquals(Either.Success(Unit), IronSourceSdkInitChecker.checkInit(IronSourceSdkInitCheckerTest::class.java))
        assertEquals(Either.Error(AdapterLoadError.ReInitialization), IronSourceSdkInitChecker.checkInit(String::class.java))
    }
}
