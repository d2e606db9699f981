/*
 * Declares a final class with no fields, methods or constructors of its own.
 */
package com.drabenex.xmediator.core.domain.cache;

public final class CacheDefaults {
}
