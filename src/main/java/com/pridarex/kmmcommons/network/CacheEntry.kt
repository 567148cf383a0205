/*
 * Immutable record pairing a string key with an ETag, max-age, request time, no-cache flag,
 * headers and content.
 */
package com.pridarex.kmmcommons.network

import kotlinx.serialization.Serializable

/**
 * The plugin-generated serializer lets kotlinx.serialization encode and decode every field.
 */
@Serializable
data class CacheEntry(
        val key: String,
        val eTag: String,
        val maxAge: Int,
        val requestTime: Long,
        val noCache: Boolean,
        val headers: Map<String, String>,
        val content: String) {
}
