package com.pridarex.kmmcommons.network

sealed class ResponseResult<out T : Any> {

    data class Success<out T : Any>(val data: T) : ResponseResult<T>()

    data class Error<out T : Any>(val error: Throwable) : ResponseResult<T>()

    companion object {
        fun <T : Any> success(data: T) = Success(data)

        /**
         * Error holds no T value, so T cannot be inferred and callers must name it.
         */
        fun <T : Any> error(error: Throwable) = Error<T>(error)
    }
}
