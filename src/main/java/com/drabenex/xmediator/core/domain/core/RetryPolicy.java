/*
 * Models retry behaviour as one of two variants of an interface. Enabled carries an initial delay,
 * a growth multiplier and a maximum delay, and compares by value through equals and hashCode.
 * Disabled has no fields and is offered as one shared INSTANCE. No code here computes an actual
 * delay from these fields.
 */
package com.drabenex.xmediator.core.domain.core;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RetryPolicy {

    final class Enabled implements RetryPolicy {
        public final int initialDelay;
        public final float multiplier;
        public final int maxDelay;

        public Enabled(int initialDelay, float multiplier, int maxDelay) {
            this.initialDelay = initialDelay;
            this.multiplier = multiplier;
            this.maxDelay = maxDelay;
        }

        @Override public int hashCode() {
            int result = this.initialDelay * 31;
            // Float.floatToIntBits agrees with the Float.compare used in equals, so 0.0f and -0.0f
            // differ and NaN matches NaN in both methods.
            result = (Float.floatToIntBits(this.multiplier) + result) * 31;
            return this.maxDelay + result;
        }

        @Override public @NotNull String toString() {
            return "Enabled(initialDelay=" + this.initialDelay + ", multiplier=" + this.multiplier + ", maxDelay=" + this.maxDelay + ")";
        }

        @Override public boolean equals(@Nullable Object other) {
            if (this == other) return true;
            if (!(other instanceof Enabled)) return false;
            Enabled that = (Enabled) other;
            if (this.initialDelay != that.initialDelay) return false;
            if (Float.compare(this.multiplier, that.multiplier) != 0) return false;
            return this.maxDelay == that.maxDelay;
        }
    }

    final class Disabled implements RetryPolicy {

        @NotNull
        public static final Disabled INSTANCE = new Disabled();
    }
}
