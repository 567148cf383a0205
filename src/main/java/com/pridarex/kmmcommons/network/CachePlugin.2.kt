package com.pridarex.kmmcommons.network

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import kotlinx.datetime.Clock

internal fun Headers.cacheConfig(
    maxAge: Int,
    forceCache: Boolean
): CacheConfig {
    val cacheControl = this[HttpHeaders.CacheControl]
    var cacheMaxAge = maxAge
    val directives = cacheControl?.split(",")
        ?.associate { directive ->
            val parts = directive.split("=")
            // A directive without '=' maps to null, so only its key is checked. A repeated
            // directive keeps its last value.
            parts[0].trim().lowercase() to parts.getOrNull(1)?.trim()
        }

    // forceCache overrides the server's no-cache and no-store, but not only-if-cached.
    val serverPreferNoCache = !forceCache && (directives?.containsKey("no-cache") ?: false)
    val serverPreferNoStore = !forceCache && (directives?.containsKey("no-store") ?: false)

    val onlyIfCached = directives?.containsKey("only-if-cached") ?: false

    if (directives != null) {
        // A header max-age replaces the given one. A non-numeric value throws
        // NumberFormatException.
        cacheMaxAge = directives["max-age"]?.toInt() ?: cacheMaxAge
    }

    return CacheConfig(
        serverPreferNoCache,
        serverPreferNoStore,
        onlyIfCached,
        cacheMaxAge,
        this["etag"] ?: ""
    )
}


internal fun Headers.toMap(): Map<String, String> {
    // Keeps only the first value of a multi-valued header and drops names with no values.
    return this.entries().filter { it.value.isNotEmpty() }.associate { it.key to it.value.first() }
}

internal fun HttpRequestBuilder.withNewExecutionContext(): HttpRequestBuilder {
    return HttpRequestBuilder().takeFrom(this)
}

internal fun CacheEntry.createHeaders() = Headers.build {
    this@createHeaders.headers.forEach { (key, value) ->
        append(key, value)
    }
}

private fun CacheEntry.isExpired() =
    (Clock.System.now().toEpochMilliseconds() > this.requestTime + this.maxAge * 1000L)

internal fun CacheEntry.shouldValidate() = this.noCache || this.isExpired()
