package com.drabenex.xmediator.mediation

import com.drabenex.xmediator.core.domain.core.Either

/** The value of a result that must have succeeded; a failure fails the test with the error. */
fun <V> Either<*, V>?.value(): V = (this as? Either.Success<V> ?: throw AssertionError("$this")).value
