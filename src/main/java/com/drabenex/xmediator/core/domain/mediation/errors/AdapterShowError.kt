package com.drabenex.xmediator.core.domain.mediation.errors

/**
 * Why a loaded ad could not be shown.
 */
sealed class AdapterShowError {
    data class ShowFailed(
        val errorCode: Int? = null,
        val errorMessage: String? = null,
        val errorName: String? = null,
    ) : AdapterShowError()
}
