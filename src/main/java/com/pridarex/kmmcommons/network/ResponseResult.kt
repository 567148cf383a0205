/*
 * Models an outcome as either Success holding data or Error holding a Throwable.
 */
package com.pridarex.kmmcommons.network

sealed class ResponseResult<out T> {

    data class Success<out T>(val data: T) : ResponseResult<T>()

    data class Error<out T>(val error: Throwable) : ResponseResult<T>()

    companion object {
        fun <T> success(data: T) = Success(data)

        /**
         * T is spelled out in Error<T> because no argument here fixes it.
         */
        fun <T> error(error: Throwable) = Error<T>(error)
    }
}
