/*
 * Pairs a history length in hours with a maximum history length as an immutable int value, with
 * equals, hashCode and toString over both fields. It has the same shape as StatsParams, but equals
 * requires a Stats, so a Stats never equals a StatsParams holding the same numbers.
 */
package com.drabenex.xmediator.core.domain.initialization.entities;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Stats {
    public final int historyHours;
    public final int maxHistoryHours;

    public Stats(int historyHours, int maxHistoryHours) {
        this.historyHours = historyHours;
        this.maxHistoryHours = maxHistoryHours;
    }

    @Override public @NotNull String toString() {
        return "Stats(historyHours=" + this.historyHours + ", maxHistoryHours=" + this.maxHistoryHours + ")";
    }

    @Override public boolean equals(@Nullable Object other) {
        if (this == other) return true;
        if (!(other instanceof Stats)) return false;
        Stats that = (Stats) other;
        if (this.historyHours != that.historyHours) return false;
        if (this.maxHistoryHours != that.maxHistoryHours) return false;
        return true;
    }

    @Override public int hashCode() {
        // Integer.hashCode returns the int unchanged, so (2, 5) hashes to 31*2+5 = 67.
        int result = Integer.hashCode(this.historyHours);
        result = 31 * result + Integer.hashCode(this.maxHistoryHours);
        return result;
    }
}
