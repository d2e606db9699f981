package com.weldedor.android.xmediator.core.debuggingsuite.inapp;

import com.drabenex.xmediator.core.domain.initialization.entities.GzipException;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface NetworkRepository {
    /**
     * Annotated not-null, so implementations return an empty list, never null.
     */
    @NotNull
    List<GzipException> getPartners();

    void save(@NotNull List<GzipException> list);
}
