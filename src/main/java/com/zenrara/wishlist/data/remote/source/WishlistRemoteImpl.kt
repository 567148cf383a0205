/*
 * Fetches and toggles wishlist items over an HTTP client built from session settings, exposing
 * each call as a cold Flow that emits one decoded list or throws. The client is configured once
 * per instance: base URL, language and tenant headers come from the session, response cache
 * entries are kept in local storage as JSON, and auth tokens are read from and written back to the
 * session. getWishlist can evict its cached response before requesting, while toggleWishlist posts
 * a JSON body. Both turn a non-success status into a NetworkException and rethrow any failure to
 * the collector.
 */
package com.zenrara.wishlist.data.remote.source

import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.core.utilities.authentication.JsonAuthObjectMapper
import com.zenrara.localstorage.LocalStorage
import com.zenrara.wishlist.data.remote.WishlistRemote
import com.zenrara.wishlist.data.remote.dto.getWishlist.response.GetWishlistResponseDto
import com.zenrara.wishlist.data.remote.dto.toggleWishlist.request.ToggleWishlistRequestDto
import com.zenrara.wishlist.data.remote.dto.toggleWishlist.response.ToggleWishlistResponseItemDto
import com.pridarex.kmmcommons.logging.error
import com.pridarex.kmmcommons.network.AppHttpClient
import com.pridarex.kmmcommons.network.AuthConfig
import com.pridarex.kmmcommons.network.CacheEntry
import com.pridarex.kmmcommons.network.CachePluginConfig
import com.pridarex.kmmcommons.network.CallParam
import com.pridarex.kmmcommons.network.HttpConfig
import com.pridarex.kmmcommons.network.HttpLogLevel
import com.pridarex.kmmcommons.network.LoggerLevel
import com.pridarex.kmmcommons.network.NetworkException
import com.pridarex.kmmcommons.network.ResponseResult
import com.pridarex.kmmcommons.utils.getJson

import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.URLBuilder
import io.ktor.http.contentType
import io.ktor.http.isSuccess

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

class WishlistRemoteImpl : WishlistRemote {
    private val session by lazy { SessionLocalImpl() }
    private val localStorage by lazy { LocalStorage }
    /**
     * Built eagerly at construction, so the session is read once here and the header map, base URL
     * and debug logging choice stay fixed for this instance even if the session changes later.
     */
    private val httpClient = AppHttpClient(
        HttpConfig().apply {
            httpLogLevel =
                if (session.isDebug) HttpLogLevel.ALL else HttpLogLevel.NONE
            loggerLevel = LoggerLevel.DEBUG
            baseUrl = session.baseUrl
            headers = mapOf(
                "accept-language" to session.appLanguage,
                "tenant" to session.tenant.lowercase(),
            )
            requestTimeoutMillis = 60000
            connectTimeoutMillis = 60000
            socketTimeoutMillis = 60000
            enableCaching = true
            cachePluginConfig = CachePluginConfig().apply {
                // Returns null when nothing is stored under the key, and also when the stored text
                // fails to decode, which is logged; a corrupt entry therefore behaves like a cache
                // miss.
                findCacheEntry = { key ->
                    localStorage.getString(key)?.let { json ->
                        try {
                            getJson().decodeFromString<CacheEntry?>(json)
                        } catch (e: Exception) {
                            error(json, "Failed to serialize object", e)
                            null
                        }
                    }
                }
                storeCacheEntry = { key, entry ->
                    localStorage.putString(key, getJson().encodeToString(entry))
                }
                // Overwrites the key with an empty string instead of removing it from local
                // storage.
                deleteCacheEntry = { key ->
                    localStorage.putString(key, "")
                }
                maxAge = 21600
            }
            authConfig = AuthConfig().apply {
                storeAccessToken = {
                    session.accessToken = it
                }
                storeRefreshToken = {
                    session.refreshToken = it
                }
                // Both readers fall back to an empty string when the session holds no token, so
                // the auth layer never receives null.
                readAccessToken = {
                    session.accessToken ?: ""
                }
                readRefreshToken = {
                    session.refreshToken ?: ""
                }
                oAuthConfig = JsonAuthObjectMapper().getAuthObjectFromJson()
            }
            enableHttpInterceptor = session.enableHttpInterceptor
        },
    )

    /**
     * Nothing runs until the flow is collected, and each collection performs a new request.
     */
    override suspend fun getWishlist(latitude: Double?, longitude: Double?, clearCache: Boolean): Flow<List<GetWishlistResponseDto>> = flow {
        val client = httpClient
        // Query parameters are sent only when both coordinates are present; if either is null the
        // request carries none at all, not even page and pageCount.
        val queryParams = if (latitude != null && longitude != null) {
            arrayOf(
                CallParam("latitude", latitude),
                CallParam("longitude", longitude),
                CallParam("page", 1),
                CallParam("pageCount", 3000),
            )
        } else {
            emptyArray()
        }
        val headers = emptyMap<String, Any>()
        val result = runCatching {
            val path = "/mobile/wishlists"
            if (clearCache) {
                // Evict the cached response stored under this path and query before requesting again
                val urlBuilder = URLBuilder(client.baseUrl + path)
                queryParams.forEach { param ->
                    urlBuilder.parameters.append(param.key, param.value.toString())
                }
                client.config.cachePluginConfig.deleteCacheEntry(urlBuilder.build().encodedPathAndQuery)
            }
            val response = client.client.get(client.baseUrl + path) {
                queryParams.forEach { param -> parameter(param.key, param.value) }
                headers.forEach { (key, value) -> header(key, value) }
            }
            // A non-success status is thrown inside runCatching, so it is caught below and becomes
            // an error result carrying the status code and the response body text.
            when (response.status.isSuccess()) {
                true -> ResponseResult.success(response.body<List<GetWishlistResponseDto>>())
                false -> throw NetworkException(response.status.value, response.bodyAsText())
            }
        }.getOrElse {
            // Logs the failure together with the client before wrapping it as an error result.
            error(client, "Error Calling network", it)
            ResponseResult.error(it)
        }
        // An error result is rethrown from the flow, so the collector receives the exception and
        // nothing is emitted.
        when (result) {
            is ResponseResult.Success -> emit(result.data)
            is ResponseResult.Error -> throw result.error
        }
    }

    /**
     * Unlike getWishlist, this call takes no query parameters and evicts no cache entry before
     * sending.
     */
    override suspend fun toggleWishlist(request: ToggleWishlistRequestDto): Flow<List<ToggleWishlistResponseItemDto>> = flow {
        val client = httpClient
        val headers = emptyMap<String, Any>()
        val result = runCatching {
            val response = client.client.post(client.baseUrl + "/users/wishlists/items/add-or-delete") {
                contentType(ContentType.Application.Json)
                headers.forEach { (key, value) -> header(key, value) }
                // The request DTO is serialized as the JSON body, matching the content type set
                // above.
                setBody<Any>(request)
            }
            when (response.status.isSuccess()) {
                true -> ResponseResult.success(response.body<List<ToggleWishlistResponseItemDto>>())
                false -> throw NetworkException(response.status.value, response.bodyAsText())
            }
        }.getOrElse {
            // Failures here are wrapped without being logged, then rethrown to the collector
            // below.
            ResponseResult.error(it)
        }
        when (result) {
            is ResponseResult.Success -> emit(result.data)
            is ResponseResult.Error -> throw result.error
        }
    }
}
