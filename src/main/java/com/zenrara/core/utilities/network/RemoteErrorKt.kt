/*
 * Maps a Throwable to a user-facing Throwable: a 401 NetworkException becomes an
 * AuthenticationException with no-op actions, an unresolved-host message becomes a connectivity
 * message, and otherwise the message is parsed as a RemoteError.
 */
package com.zenrara.core.utilities.network

import com.pridarex.kmmcommons.logging.error
import com.pridarex.kmmcommons.network.NetworkException
import com.pridarex.kmmcommons.utils.json
import io.github.aakira.napier.Napier
import kotlinx.serialization.decodeFromString

fun Throwable.userErrorMessage(): Throwable {
    return try {
        when {
            this is NetworkException && this.code == 401 -> {
                AuthenticationException(this.message, {}, {})
            }
            message != null && message!!.contains("Unable to resolve", ignoreCase = true) -> {
                // The device can't reach the host - probably a connectivity issue rather than
                // a server issue.
                Throwable("No internet connection. Please make sure you have an active WiFi or mobile data connection and try again.")
            }
            else -> {
                // The message is treated as a JSON error body; a parse failure is logged and
                // yields null.
                val remoteError = message?.let { errorBody ->
                    try {
                        json.decodeFromString<RemoteError>(errorBody)
                    } catch (e: Exception) {
                        errorBody.error("Failed to serialize object", e)
                        null
                    }
                }
                // Falls back to generic text when the message is null, unparsable or has no
                // detail.
                val errorMessage = remoteError?.detail ?: "An unknown error has occurred. Please try again later."
                Napier.e("RemoteError: $errorMessage")
                Throwable(errorMessage)
            }
        }
    } catch (e: Throwable) {
        // Any throw from the mapping itself still yields the generic error.
        Throwable("An unknown error has occurred. Please try again later.")
    }
}
