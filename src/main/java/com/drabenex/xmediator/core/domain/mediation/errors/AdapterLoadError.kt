package com.drabenex.xmediator.core.domain.mediation.errors

/**
 * Why an adapter could not be created or loaded.
 */
sealed class AdapterLoadError {
    data object Initialization : AdapterLoadError()
    data object ReInitialization : AdapterLoadError()
    data object InvalidConfiguration : AdapterLoadError()
    data object UnsupportedType : AdapterLoadError()

    /**
     * [errorCode] is the SDK's code, [errorName] a key or enum name, [errorMessage] the SDK's text.
     */
    data class RequestFailed(
        val errorCode: Int? = null,
        val errorName: String? = null,
        val errorMessage: String? = null,
    ) : AdapterLoadError()
}
