/*
 * Holds three long timing values for initialization, auctions and pacing as an immutable value.
 * equals, hashCode and toString each cover all three fields, so two instances built from the same
 * numbers are interchangeable as map keys.
 */
package com.drabenex.xmediator.core.domain.initialization.entities;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class InitParams {
    public final long initTimeout;
    public final long auctionTimeout;
    public final long pacingSleepDuration;

    public InitParams(long initTimeout, long auctionTimeout, long pacingSleepDuration) {
        this.initTimeout = initTimeout;
        this.auctionTimeout = auctionTimeout;
        this.pacingSleepDuration = pacingSleepDuration;
    }

    @Override public int hashCode() {
        // Fields are folded in declaration order with multiplier 31: for (1, 0, 0) the result is
        // 1*31*31 = 961, while all zeros give 0.
        int result = Long.hashCode(this.initTimeout);
        result = 31 * result + Long.hashCode(this.auctionTimeout);
        result = 31 * result + Long.hashCode(this.pacingSleepDuration);
        return result;
    }

    /**
     * Equal only when all three longs match; since the class is final, an instanceof check is
     * enough to rule out subclasses.
     */
    @Override public boolean equals(@Nullable Object other) {
        if (this == other) return true;
        if (!(other instanceof InitParams)) return false;
        InitParams that = (InitParams) other;
        if (this.initTimeout != that.initTimeout) return false;
        if (this.auctionTimeout != that.auctionTimeout) return false;
        return this.pacingSleepDuration == that.pacingSleepDuration;
    }

    @Override public @NotNull String toString() {
        return "InitParams(initTimeout=" + this.initTimeout + ", auctionTimeout=" + this.auctionTimeout + ", pacingSleepDuration=" + this.pacingSleepDuration + ")";
    }
}
