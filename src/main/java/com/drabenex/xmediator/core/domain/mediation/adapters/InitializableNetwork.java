/*
 * Network initialization contract declared in Java; Kotlin callers see both methods as suspend
 * functions. In Java this shows as the trailing Continuation parameter and the Object return.
 */
package com.drabenex.xmediator.core.domain.mediation.adapters;

import android.app.Activity;
import android.content.Context;

import com.drabenex.xmediator.core.domain.core.Either;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError;

import java.lang.ref.WeakReference;
import java.util.Map;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A network that is initialized once with its params before it creates adapters. Both methods are
 * suspending.
 */
public interface InitializableNetwork {
    /**
     * Completes with Either: Unit on success, an AdapterLoadError on failure.
     */
    @Nullable Object initialize(@NotNull Map<String, ? extends Object> params, @NotNull Context context, @NotNull WeakReference<Activity> activity, @NotNull Continuation<? super Either<? extends AdapterLoadError, Unit>> continuation);

    /**
     * The Boolean tells whether the network is initialized for these params.
     */
    @Nullable Object isInitialized(@NotNull Map<String, ? extends Object> params, @NotNull Context context, @NotNull Continuation<? super Either<? extends AdapterLoadError, Boolean>> continuation);
}
