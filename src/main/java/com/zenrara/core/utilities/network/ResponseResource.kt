package com.zenrara.core.utilities.network

/**
 * signal success or error type it takes in any type in the form of data for any success
 * response
 */
sealed class ResponseResource<out T> {
    data class Success<out T>(val data: T) : ResponseResource<T>()
    data class Error<out T>(val error: Throwable) : ResponseResource<T>()

    companion object {
        fun <T> success(data: T): Success<T> = Success(data)
        fun <T> error(error: Throwable): Error<T> = Error(error)

        /**
         * A null result can mean Error or a Success whose data is itself null.
         */
        fun <T> ResponseResource<T>.asSuccessOrNull() = when(this){
            is Success -> this.data
            is Error -> null
        }
    }
}
