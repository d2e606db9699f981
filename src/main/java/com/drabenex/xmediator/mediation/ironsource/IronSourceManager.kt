/*
 * Keeps a registry from instance id to adapter so that only one adapter can claim an id while that
 * adapter is still reachable.
 */
package com.drabenex.xmediator.mediation.ironsource

import java.lang.ref.WeakReference
import java.util.HashMap

// Tracks at most one live adapter per instance id; adapters are held weakly.
internal abstract class IronSourceManager<T> {
    private val adapters = HashMap<String, WeakReference<T>>()

    private fun isAlive(instanceId: String):Boolean = adapters[instanceId]?.get() != null
    private fun isSameAdapter(instanceId: String, adapter: T):Boolean = adapters[instanceId]?.get() === adapter
    private fun storeAdapter(instanceId: String, adapter: T) {
        adapters[instanceId] = WeakReference(adapter)
    }

    fun getInstance(instanceId: String) = adapters[instanceId]?.get()

    @Synchronized
    fun registerAdapter(instanceId: String, adapter: T):Boolean {
        var result = false
        // A slot whose adapter has been garbage-collected counts as free, so a new adapter can
        // take it without the old one unregistering.
        if (!isAlive(instanceId)) {
            storeAdapter(instanceId, adapter)
            result = true
        }

        return result
    }

    @Synchronized
    fun unregisterAdapter(instanceId: String, adapter: T) {
        // The identity check stops a stale adapter's late unregister from evicting a newer adapter
        // that has since taken the same id.
        if (isSameAdapter(instanceId, adapter)) {
            adapters.remove(instanceId)
        }
    }
}
