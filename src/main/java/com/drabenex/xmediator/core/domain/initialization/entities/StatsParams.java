/*
 * Carries two int hour settings, historyHours and maxHistoryHours, as an immutable value object.
 * equals compares both fields and requires the other object to be a StatsParams, so it never
 * equals a Stats with the same numbers. No relation between the two values is checked when they
 * are set.
 */
package com.drabenex.xmediator.core.domain.initialization.entities;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StatsParams {
    public final int historyHours;
    public final int maxHistoryHours;

    public StatsParams(int historyHours, int maxHistoryHours) {
        this.historyHours = historyHours;
        this.maxHistoryHours = maxHistoryHours;
    }

    @Override public @NotNull String toString() {
        return "StatsParams(historyHours=" + this.historyHours + ", maxHistoryHours=" + this.maxHistoryHours + ")";
    }

    @Override public boolean equals(@Nullable Object other) {
        if (this == other) return true;
        if (!(other instanceof StatsParams)) return false;
        StatsParams that = (StatsParams) other;
        if (this.historyHours != that.historyHours) return false;
        if (this.maxHistoryHours != that.maxHistoryHours) return false;
        return true;
    }

    @Override public int hashCode() {
        // Integer.hashCode returns the int itself, so (24, 48) hashes to 31*24+48 = 792.
        int result = Integer.hashCode(this.historyHours);
        result = 31 * result + Integer.hashCode(this.maxHistoryHours);
        return result;
    }
}
