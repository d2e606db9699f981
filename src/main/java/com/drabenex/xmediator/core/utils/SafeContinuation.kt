package com.drabenex.xmediator.core.utils

import com.drabenex.xmediator.core.domain.core.Either
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume

/**
 * Resumes its continuation once, from any thread: later resumes, and resumes after
 * cancellation, are ignored.
 */
class SafeContinuation<in T>(private val cont: CancellableContinuation<T>) {
    private val resumed = AtomicBoolean(false)

    fun resume(value: T) {
        if (resumed.compareAndSet(false, true) && cont.isActive) cont.resume(value)
    }
}

/**
 * Runs [block] in [context] with a [SafeContinuation] and suspends until its first resume.
 */
suspend fun <E, V> wrapCallback(
    context: CoroutineContext,
    block: (SafeContinuation<Either<E, V>>) -> Unit,
): Either<E, V> = withContext(context) {
    suspendCancellableCoroutine { cont -> block(SafeContinuation(cont)) }
}
