package com.pridarex.kmmcommons.utils

/**
 * A model-level outcome: the data on success, the exception on failure.
 */
sealed class ModelResult<out T> {
    data class Success<out T>(val data: T) : ModelResult<T>()
    data class Error(val exception: Throwable) : ModelResult<Nothing>()
}

/**
 * Wraps this value as a successful result.
 */
fun <T> T.asSuccess(): ModelResult.Success<T> = ModelResult.Success(this)
