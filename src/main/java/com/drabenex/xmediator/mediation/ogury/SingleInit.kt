/*
 * Remembers the init params of the last successful Ogury start and checks later requests against
 * them. isInitializedFor reports false before any start, true once wasInitializedWith has stored
 * params, and a ReInitialization error when the asset key differs from the stored one.
 */
package com.drabenex.xmediator.mediation.ogury

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.ogury.utils.ogury

internal class SingleInit {

    var lastInitParams: OguryInitParams? = null
        private set

    fun isInitializedFor(params: OguryInitParams): Either<AdapterLoadError, Boolean> {
        lastInitParams?.let {
            // Only the asset key is compared, so params differing in other fields still count as
            // initialized.
            it.takeIf { it.assetKey != params.assetKey }
                ?.also { XMediatorLogger.warning(Category.ogury) { "ReInitialization: $it" } }
                ?.run { return AdapterLoadError.ReInitialization.error() }
        }
        return (lastInitParams != null).success()
    }

    fun wasInitializedWith(params: OguryInitParams) {
        lastInitParams = params
    }
}
