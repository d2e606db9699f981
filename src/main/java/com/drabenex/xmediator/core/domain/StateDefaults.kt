package com.drabenex.xmediator.core.domain

import com.drabenex.xmediator.core.domain.statemachine.State

/**
 * A state keeps itself on any event it does not handle.
 */
object StateDefaults {
    @JvmStatic
    fun onEvent(state: State, event: Any?): State = state
}
