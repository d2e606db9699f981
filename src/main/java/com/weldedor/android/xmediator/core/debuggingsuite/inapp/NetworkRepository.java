/*
 * Defines storage for partner entries: one method returns the stored partners, and the other saves
 * a given list.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.inapp;

import com.drabenex.xmediator.core.domain.initialization.entities.Partner;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface NetworkRepository {
    @NotNull
    List<Partner> getPartners();

    void save(@NotNull List<Partner> partners);
}
