package com.drabenex.xmediator.mediation.inmobi

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

/**
 * Remembers the params of the last initialization that succeeded.
 */
internal class SingleInit {

    var lastInitParams: InMobiInitParams? = null
        private set

    /**
     * False before any success, true for the same sdkKey, ReInitialization for another one.
     */
    fun isInitializedFor(params: InMobiInitParams): Either<AdapterLoadError, Boolean> =
        when (lastInitParams?.sdkKey) {
            null -> false.success()
            params.sdkKey -> true.success()
            else -> AdapterLoadError.ReInitialization.error()
        }

    fun wasInitializedWith(params: InMobiInitParams) {
        lastInitParams = params
    }
}
