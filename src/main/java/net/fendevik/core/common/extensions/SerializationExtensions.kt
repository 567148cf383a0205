/*
 * Wraps the default kotlinx Json so that any encoding or decoding exception is logged through
 * Timber and returned as null instead of thrown.
 */
package net.fendevik.core.common.extensions

import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import timber.log.Timber

inline fun <reified T> encodeToJsonString(data: T): String? {
    return try {
        Json.encodeToString(data)
    } catch (e: Exception) {
        Timber.e(e)
        return null
    }
}

inline fun <reified T> decodeFromJsonString(json: String): T? {
    return try {
        Json.decodeFromString<T?>(json)
    } catch (e: Exception) {
        Timber.e(e)
        return null
    }
}
