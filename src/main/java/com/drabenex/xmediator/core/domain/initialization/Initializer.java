/*
 * Defines how initialization is started and queried. initialize takes an activity, an app key and
 * settings, and reports through two Kotlin callbacks, one taking an InitResult and one taking a
 * MediationResult. getState returns the current InitStatus.
 */
package com.drabenex.xmediator.core.domain.initialization;

import android.app.Activity;

import com.drabenex.xmediator.core.api.entities.InitResult;
import com.drabenex.xmediator.core.api.entities.InitSettings;
import com.drabenex.xmediator.core.api.entities.MediationResult;
import com.drabenex.xmediator.core.domain.initialization.entities.InitStatus;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public interface Initializer {
    void initialize(@NotNull Activity activity, @NotNull String appKey, @NotNull InitSettings settings, @NotNull Function1<? super InitResult, Unit> onDone, @NotNull Function1<? super MediationResult, Unit> onMediationResult);
    @NotNull InitStatus getState();
}
