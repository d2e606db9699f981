/*
 * Declares an abstract base type that has no members of its own.
 */
package com.weldedor.android.xmediator.core.api;

public abstract class ConsentBase {
}
