package com.drabenex.xmediator.core.domain.mediation

/**
 * A network whose settings the host may change after initialization.
 */
interface ConfigurableMediationNetwork {
    fun update(configuration: MediationAdapterConfiguration)
}

data class MediationAdapterConfiguration(val userId: MediationAdapterProperty<String?>)

/**
 * A setting that is either [Updated] to a value or [NotUpdated].
 */
abstract class MediationAdapterProperty<out T> {
    data class Updated<out T>(val value: T) : MediationAdapterProperty<T>()
    data object NotUpdated : MediationAdapterProperty<Nothing>()
}
