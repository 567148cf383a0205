/*
 * Adds an HTTP response cache to a Ktor HttpClient by intercepting every send through HttpSend,
 * with entries stored and fetched through caller-supplied suspend callbacks keyed by encoded path
 * and query. Non-HTTP requests and non-GET methods go straight to the server, and a successful
 * POST, PUT, PATCH or DELETE removes any cached entry for its key. A GET is answered from the
 * store when the entry is fresh, with a 504 or cached 200 under only-if-cached, or revalidated
 * with If-None-Match when stale or marked no-cache. A 304 refreshes the stored entry's freshness
 * fields. The header helpers at the end parse Cache-Control into a CacheConfig and turn stored
 * entries back into headers.
 */
package com.pridarex.kmmcommons.network

import io.ktor.client.HttpClient
import io.ktor.client.call.HttpClientCall
import io.ktor.client.call.save
import io.ktor.client.plugins.HttpClientPlugin
import io.ktor.client.plugins.HttpSend
import io.ktor.client.plugins.plugin
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.HttpRequestData
import io.ktor.client.request.HttpResponseData
import io.ktor.client.request.headers
import io.ktor.client.statement.bodyAsText
import io.ktor.client.utils.EmptyContent
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.HttpProtocolVersion
import io.ktor.http.HttpStatusCode
import io.ktor.http.URLProtocol
import io.ktor.http.isSuccess
import io.ktor.util.AttributeKey
import io.ktor.util.date.GMTDate
import io.ktor.utils.io.ByteReadChannel
import kotlinx.datetime.Clock

/**
 * [HttpClientPlugin] for caching network responses in HttpClient
 *
 * @param findCacheEntry suspend function to fetch a [CacheEntry] from storage
 * @param storeCacheEntry suspend function to store a [CacheEntry] in storage
 * @param deleteCacheEntry suspend function to delete a [CacheEntry] from storage
 * @param maxAge override for the default max age value
 * @param forceCache set to true to force cache a resource even without cache headers
 */
class CachePlugin(
    val findCacheEntry: suspend (String) -> CacheEntry?,
    val storeCacheEntry: suspend (String, CacheEntry) -> Unit,
    val deleteCacheEntry: suspend (String) -> Unit,
    val maxAge: Int,
    val forceCache: Boolean
) {
    /**
     * Companion object to support plugin installation into a client
     */
    companion object Plugin : HttpClientPlugin<CachePluginConfig, CachePlugin> {
        /**
         * Builds a call without touching the network: the request side copies the builder's URL,
         * method, headers and attributes with an empty body, and the response side wraps the given
         * text as its body, stamped with the current time and HTTP/1.1; every cache hit and the
         * 504 are made this way.
         */
        private fun createHttpClientCall(
            client: HttpClient,
            origin: HttpRequestBuilder,
            statusCode: HttpStatusCode,
            headers: Headers,
            body: String
        ): HttpClientCall {
            return HttpClientCall(
                client = client,
                requestData = HttpRequestData(
                    url = origin.url.build(),
                    method = origin.method,
                    headers = origin.headers.build(),
                    body = EmptyContent,
                    executionContext = origin.executionContext,
                    attributes = origin.attributes
                ),
                responseData = HttpResponseData(
                    statusCode = statusCode,
                    requestTime = GMTDate(),
                    headers = headers,
                    version = HttpProtocolVersion.HTTP_1_1,
                    body = ByteReadChannel(body),
                    callContext = origin.executionContext
                )
            )
        }

        /**
         * Runs the caller's block on a fresh CachePluginConfig and copies its five settings into
         * the plugin instance that install later receives.
         */
        override fun prepare(block: CachePluginConfig.() -> Unit): CachePlugin {
            val config = CachePluginConfig().apply(block)

            return CachePlugin(
                findCacheEntry = config.findCacheEntry,
                storeCacheEntry = config.storeCacheEntry,
                deleteCacheEntry = config.deleteCacheEntry,
                maxAge = config.maxAge,
                forceCache = config.forceCache
            )
        }

        /**
         * The client uses this key to find the installed instance, so it must stay unique among
         * the client's plugins.
         */
        override val key: AttributeKey<CachePlugin> = AttributeKey("cache-plugin")

        override fun install(plugin: CachePlugin, scope: HttpClient) {
            // Each outgoing request passes through this lambda, and `execute` hands a builder on
            // to the real sender and returns its call.
            scope.plugin(HttpSend).intercept { origin ->

                val context = origin.withNewExecutionContext()
                // Sends the copied builder, so later header edits such as If-None-Match affect
                // only the copy and not the caller's builder.
                val executeOrigin: suspend () -> HttpClientCall = { execute(context) }

                // If the origin is a non-HTTP request we don't cache anything
                if (context.url.protocol != URLProtocol.HTTP && context.url.protocol != URLProtocol.HTTPS) {
                    return@intercept executeOrigin()
                }

                val url = context.url.build().encodedPathAndQuery

                // The lookup runs before the method checks so the mutating branch below knows
                // whether there is anything to invalidate.
                val cacheEntry = plugin.findCacheEntry(url)

                // If the request is a non-GET we invalidate the cache and let the server respond
                if (context.method == HttpMethod.Post ||
                    context.method == HttpMethod.Put ||
                    context.method == HttpMethod.Patch ||
                    context.method == HttpMethod.Delete
                ) {
                    val response = executeOrigin()

                    // Successful invalidation of the cached response
                    if (cacheEntry != null && response.response.status.isSuccess()) {
                        // A failed mutation leaves the cached copy in place, and nothing is
                        // deleted when no entry existed.
                        plugin.deleteCacheEntry(url)
                    }

                    return@intercept response
                }

                // If the origin is not GET we don't cache anything
                if (context.method != HttpMethod.Get) {
                    // Methods such as HEAD or OPTIONS reach here and are neither read from nor
                    // written to the cache.
                    return@intercept executeOrigin()
                }

                // Reads the request's own Cache-Control; it is null when the request has none and
                // forceCache is off.
                val cacheConfig = context.headers.build().cacheConfig(plugin.maxAge, plugin.forceCache)

                // only-if-cached is answered without any network call, and an entry is returned
                // even if it has expired because shouldValidate is not checked here.
                if (cacheConfig != null && cacheConfig.onlyIfCached) {
                    val call = when (cacheEntry) {
                        null -> {
                            // If only-if-cached and no values are cached, it is a 504 Gateway Timeout.
                            createHttpClientCall(scope, context, HttpStatusCode.GatewayTimeout, Headers.Empty, "")
                        }
                        else -> {
                            // If only-if-cached and the value is cached, it is 200 OK.
                            createHttpClientCall(
                                scope,
                                context,
                                HttpStatusCode.OK,
                                cacheEntry.createHeaders(),
                                cacheEntry.content
                            )
                        }
                    }
                    return@intercept call
                }

                // Cache miss: fetch from the server and decide from its response headers whether
                // to store the result.
                if (cacheEntry == null) {
                    // Save the call so its body can be read more than once
                    val originResponse = execute(context)
                        .save()
                    val originCacheConfig = originResponse.response.headers.cacheConfig(plugin.maxAge, plugin.forceCache)

                    // A response without Cache-Control (and forceCache off) is returned uncached.
                    if (originCacheConfig == null) {
                        plugin.deleteCacheEntry(url)
                        return@intercept originResponse
                    }

                    // Error responses are never stored.
                    if (!originResponse.response.status.isSuccess()) {
                        return@intercept originResponse
                    }

                    if (originCacheConfig.noStore) {
                        return@intercept originResponse
                    }

                    val entity = originResponse.response.bodyAsText()

                    // The entry records the response timestamp in epoch milliseconds, which
                    // isExpired later compares against maxAge.
                    plugin.storeCacheEntry(
                        url,
                        CacheEntry(
                            url,
                            originCacheConfig.eTag,
                            originCacheConfig.maxAge,
                            originResponse.response.requestTime.timestamp,
                            originCacheConfig.noCache,
                            originResponse.response.headers.toMap(),
                            entity
                        )
                    )

                    return@intercept originResponse
                }

                // A fresh entry is served locally unless the request itself sends no-cache; an
                // entry stored with the server's no-cache always fails this test because
                // shouldValidate returns true.
                if (!cacheEntry.shouldValidate() && !(cacheConfig?.noCache ?: false)) {
                    return@intercept createHttpClientCall(
                        scope,
                        context,
                        HttpStatusCode.OK,
                        cacheEntry.createHeaders(),
                        cacheEntry.content
                    )
                }

                // Asks the server to answer 304 if the stored ETag still matches.
                context.headers {
                    set(HttpHeaders.IfNoneMatch, cacheEntry.eTag)
                }

                // Save the call so its body can be read more than once
                val originResponse = execute(context)
                    .save()
                val originCacheConfig = originResponse.response.headers.cacheConfig(plugin.maxAge, plugin.forceCache)
                // If revalidation says the resource must not be cached, the stale entry is removed
                // so it cannot be served again.
                if (originCacheConfig == null || originCacheConfig.noStore) {
                    plugin.deleteCacheEntry(url)
                    return@intercept originResponse
                }

                // On 304 the body and ETag are kept, only maxAge, requestTime and noCache are
                // refreshed, and the caller gets a synthetic 200 rather than the 304.
                if (originResponse.response.status == HttpStatusCode.NotModified) {

                    // Resource was unchanged and we can use the cache, along with an updated cache-control
                    val updatedEntry = cacheEntry.copy(
                        maxAge = originCacheConfig.maxAge,
                        requestTime = originResponse.response.requestTime.timestamp,
                        noCache = originCacheConfig.noCache
                    )

                    plugin.storeCacheEntry(url, updatedEntry)

                    return@intercept createHttpClientCall(
                        scope,
                        context.withNewExecutionContext(),
                        HttpStatusCode.OK,
                        updatedEntry.createHeaders(),
                        updatedEntry.content
                    )
                }

                // A changed 2xx resource replaces the entry; any other status returns the server's
                // response and leaves the old entry stored.
                if (originResponse.response.status.isSuccess()) {
                    val entity = originResponse.response.bodyAsText()

                    plugin.storeCacheEntry(
                        url,
                        CacheEntry(
                            url,
                            originCacheConfig.eTag,
                            originCacheConfig.maxAge,
                            originResponse.response.requestTime.timestamp,
                            originCacheConfig.noCache,
                            originResponse.response.headers.toMap(),
                            entity
                        )
                    )
                }

                return@intercept originResponse
            }
        }
    }
}

/**
 * Splits Cache-Control on commas and each directive on "=", lowercasing names; for "public,
 * max-age=60, no-cache" this yields noCache true, noStore false and maxAge 60, while forceCache
 * clears noCache and noStore and, with no header, yields all flags false with the default maxAge.
 */
internal fun Headers.cacheConfig(
    maxAge: Int,
    forceCache: Boolean
): CacheConfig? {
    val cacheControl = this[HttpHeaders.CacheControl]
    // No cache directives (and forceCache off) gives null: nothing to cache or revalidate.
    if (cacheControl == null && !forceCache) return null
    // The plugin-wide default applies whenever the header carries no max-age directive.
    var cacheMaxAge = maxAge
    val directives = cacheControl?.split(",")
        ?.associate { directive ->
            val parts = directive.split("=")
            // A directive without "=" maps to null, and when a name repeats, associate keeps the
            // last occurrence.
            parts[0].trim().lowercase() to parts.getOrNull(1)?.trim()
        }

    val serverPreferNoCache = !forceCache && (directives?.containsKey("no-cache") ?: false)
    val serverPreferNoStore = !forceCache && (directives?.containsKey("no-store") ?: false)

    // Unlike no-cache and no-store, only-if-cached is honoured even when forceCache is set.
    val onlyIfCached = directives?.containsKey("only-if-cached") ?: false

    if (directives != null) {
        // toInt throws NumberFormatException for a non-numeric max-age value.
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


/**
 * Keeps only the first value of each header name and drops names with no values, so repeated
 * headers such as several Set-Cookie lines are reduced to one.
 */
internal fun Headers.toMap(): Map<String, String> {
    return this.entries().filter { it.value.isNotEmpty() }.associate { it.key to it.value.first() }
}

/**
 * Returns a fresh builder filled by takeFrom, so changes made to the result do not touch the
 * receiver.
 */
internal fun HttpRequestBuilder.withNewExecutionContext(): HttpRequestBuilder {
    return HttpRequestBuilder().takeFrom(this)
}

/**
 * Rebuilds headers with one value per name, as stored by toMap.
 */
internal fun CacheEntry.createHeaders() = Headers.build {
    this@createHeaders.headers.forEach { (key, value) ->
        append(key, value)
    }
}

/**
 * For example, requestTime 1,000,000 ms and maxAge 60 give an expiry after 1,060,000 ms;
 * multiplying by 1000L keeps the arithmetic in Long.
 */
private fun CacheEntry.isExpired() =
    (Clock.System.now().toEpochMilliseconds() > this.requestTime + this.maxAge * 1000L)

/**
 * An entry must be revalidated when the server marked it no-cache or its max-age has passed.
 */
internal fun CacheEntry.shouldValidate() = this.noCache || this.isExpired()
