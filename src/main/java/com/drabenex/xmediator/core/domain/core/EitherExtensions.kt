/*
 * Receiver forms: value.error() and value.success() wrap any value in Either.
 */
package com.drabenex.xmediator.core.domain.core

fun <E> E.error(): Either.Error<E> = Either.Error(this)

fun <V> V.success(): Either.Success<V> = Either.Success(this)
