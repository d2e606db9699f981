package com.drabenex.xmediator.core.domain.core

/**
 * The result of an operation: an [Error] or a [Success].
 */
sealed class Either<out E, out V> {
    data class Error<out E>(val error: E) : Either<E, Nothing>()
    data class Success<out V>(val value: V) : Either<Nothing, V>()
}

fun <E> error(error: E): Either.Error<E> = Either.Error(error)

fun <V> success(value: V): Either.Success<V> = Either.Success(value)
