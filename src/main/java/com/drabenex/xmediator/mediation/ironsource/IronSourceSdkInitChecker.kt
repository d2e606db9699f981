/*
 * Lets only the first mediator class that asks use the IronSource SDK, and initializedClass is
 * never cleared afterwards.
 */
package com.drabenex.xmediator.mediation.ironsource

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

// The first class to initialize the SDK owns it; any other class gets a re-initialization error.
internal object IronSourceSdkInitChecker {
    private var initializedClass: Class<*>? = null
    private val initMutex = Mutex()

    /**
     * The mutex makes the check and the store one step, so two classes racing in first can't both
     * see null. With class A first: A gets success and is stored, A again gets success, and B gets
     * ReInitialization.
     */
    suspend fun checkInit(mediatorClass: Class<*>): Either<AdapterLoadError.ReInitialization, Unit> = initMutex.withLock {
        val alreadyInitializedClass = initializedClass
        when {
            alreadyInitializedClass == null -> {
                initializedClass = mediatorClass
                Unit.success()
            }
            alreadyInitializedClass == mediatorClass -> Unit.success()
            else -> AdapterLoadError.ReInitialization.error()
        }
    }
}
