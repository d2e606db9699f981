package com.drabenex.xmediator.mediation

import com.drabenex.xmediator.core.domain.core.Either

/** The value of a result that must have succeeded. */
fun <V> Either<*, V>?.value(): V = (this as Either.Success<V>).value
