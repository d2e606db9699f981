package com.drabenex.xmediator.mediation.fyber

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

/**
 * Remembers the params of the last initialization that succeeded.
 */
internal class SingleInit {

    var lastInitParams: FyberInitParams? = null
        private set

    /**
     * False before any success, true for the same appId, ReInitialization for another one.
     */
    fun isInitializedFor(params: FyberInitParams): Either<AdapterLoadError, Boolean> =
        when (lastInitParams?.appId) {
            null -> false.success()
            params.appId -> true.success()
            else -> AdapterLoadError.ReInitialization.error()
        }

    fun wasInitializedWith(params: FyberInitParams) {
        lastInitParams = params
    }
}
