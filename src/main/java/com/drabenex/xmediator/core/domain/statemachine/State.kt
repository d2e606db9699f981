/*
 * One step of a state machine: each event yields the next state.
 */
package com.drabenex.xmediator.core.domain.statemachine

interface State {
    fun onEvent(event: Any?): State
}
