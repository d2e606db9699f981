/*
 * Shared stateless instance. onEvent defers wholly to StateDefaults.onEvent, giving it this state
 * and the event, and returns the state that call chooses.
 */
package com.drabenex.xmediator.core.domain.rewarded.states;

import org.jetbrains.annotations.NotNull;

public final class RewardedState implements com.drabenex.xmediator.core.domain.statemachine.State {
    @NotNull
    public static final RewardedState INSTANCE = new RewardedState();
    @Override
    public com.drabenex.xmediator.core.domain.statemachine.State onEvent(Object event) {
        return com.drabenex.xmediator.core.domain.StateDefaults.onEvent(this, event);
    }
}
