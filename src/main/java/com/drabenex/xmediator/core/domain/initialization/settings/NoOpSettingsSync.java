/*
 * Implements SettingsSync as a do-nothing sync that never reports a refresh as needed.
 */
package com.drabenex.xmediator.core.domain.initialization.settings;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * No-op implementation of {@link SettingsSync}.
 */
public final class NoOpSettingsSync implements SettingsSync {

    @Nullable @Override public Object refresh(@NotNull Continuation<? super Unit> continuation) {
        // Returning Unit directly, not the suspension marker, completes the suspend call at once
        // without resuming the continuation.
        return Unit.INSTANCE;
    }

    @Override public boolean isRefreshNeeded() {
        return false;
    }
}
