/*
 * Remembers the settings of the Mintegral initialization and tells callers whether given settings
 * are already initialized or conflict with the earlier ones.
 */
package com.drabenex.xmediator.mediation.mintegral

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

internal class SingleInit {

    /**
     * Example for isInitializedFor: null gives success(false), an equal app id and key give
     * success(true), and any other pair gives ReInitialization.
     */
    var lastInitParams: MintegralInitParams? = null
        private set

    // Fails when already initialized with a different app id or app key
    fun isInitializedFor(params: MintegralInitParams): Either<AdapterLoadError, Boolean> =
        lastInitParams
            ?.takeIf { it.appId != params.appId || it.appKey != params.appKey }
            ?.let<MintegralInitParams, Either<AdapterLoadError, Boolean>> {
                AdapterLoadError.ReInitialization.error()
            } ?: (lastInitParams != null).success()

    /**
     * Overwrites any earlier value without comparing it.
     */
    fun wasInitializedWith(params: MintegralInitParams) {
        lastInitParams = params
    }

}
