/*
 * Holds one int size, set once in the constructor and never changed afterwards.
 */
package com.drabenex.xmediator.core.domain.cache;

public final class CacheSize {
    public final int size;

    public CacheSize(int size) {
        this.size = size;
    }
}
