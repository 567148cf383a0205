/*
 * Holds one shared Json configuration and reified helpers that encode a serializable value to text
 * and decode text back; on decode failure they log the error and return null instead of throwing.
 */
package com.pridarex.kmmcommons.utils

import com.pridarex.kmmcommons.logging.error

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer

@OptIn(ExperimentalSerializationApi::class)
val json = Json {
    // Lenient parsing and ignoreUnknownKeys let decoding accept unquoted values and fields that
    // the target class lacks.
    isLenient = true
    prettyPrint = true
    ignoreUnknownKeys = true
    explicitNulls = true
}

/**
 * The shared json instance, for callers that ask for it by function.
 */
@JvmName("jsonInstance")
fun getJson(): Json = json

inline fun <reified T> T.convertToJson(): String = json.encodeToString(json.serializersModule.serializer<T>(), this)

inline fun <reified T> String.convertFromJson(): T? = try {
    json.decodeFromString(json.serializersModule.serializer<T>(), this)
} catch (e: Exception) {
    error(this, "Failed to serialize object", e)
    null
}
