/*
 * Fetches nearby branches and CMS explore sections from the backend over one shared HTTP client,
 * wrapping each call in a cold Flow that emits one decoded list or throws. The client is
 * configured once, when the object is built, from values read from the session: base URL, language
 * and tenant headers, debug logging and tokens. Cached responses are serialized as JSON into local
 * storage. Both fetch methods follow the same path: optionally clear cached data for their
 * endpoint, build a GET request with query parameters and headers, then turn a non-success status
 * or any thrown failure into an exception for the collector.
 */
package com.zenrara.home.data.remote.source

import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.core.utilities.authentication.JsonAuthObjectMapper
import com.zenrara.home.Platform
import com.zenrara.home.data.remote.HomeRemote
import com.zenrara.home.data.remote.dto.cmsSections.response.SectionItemResponseItemDto
import com.zenrara.home.data.remote.dto.getNearbyBranches.response.GetNearbyBranchesResponseDto
import com.zenrara.home.domain.model.NearbyBranchesRequest
import com.zenrara.home.domain.model.SectionsRequest
import com.zenrara.localstorage.LocalStorage
import com.pridarex.kmmcommons.logging.error
import com.pridarex.kmmcommons.network.AppHttpClient
import com.pridarex.kmmcommons.network.AuthConfig
import com.pridarex.kmmcommons.network.CallParam
import com.pridarex.kmmcommons.network.CacheEntry
import com.pridarex.kmmcommons.network.CachePluginConfig
import com.pridarex.kmmcommons.network.HttpConfig
import com.pridarex.kmmcommons.network.HttpLogLevel
import com.pridarex.kmmcommons.network.LoggerLevel
import com.pridarex.kmmcommons.network.NetworkException
import com.pridarex.kmmcommons.network.ResponseResult
import com.pridarex.kmmcommons.utils.json

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpMethod
import io.ktor.http.isSuccess
import io.ktor.util.reflect.typeInfo

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.serialization.builtins.nullable

class HomeRemoteImpl : HomeRemote {
    /**
     * Created on first access, which happens while the httpClient initializer below runs, so the
     * session is read during construction.
     */
    private val session: SessionLocalImpl by lazy { SessionLocalImpl() }
    internal val localStorage: LocalStorage by lazy { LocalStorage }

    /**
     * Built eagerly, so later changes to debug mode, base URL, language or tenant in the session
     * do not reach this client; a new instance is needed for them to take effect.
     */
    internal val httpClient: AppHttpClient = AppHttpClient(HttpConfig().apply {
        httpLogLevel = if (session.isDebug) HttpLogLevel.ALL else HttpLogLevel.NONE
        loggerLevel = LoggerLevel.DEBUG
        baseUrl = session.baseUrl
        // The map holds the language and lowercased tenant strings read at construction, and they
        // are sent as default headers.
        headers = mapOf(
            "accept-language" to session.appLanguage,
            "tenant" to session.tenant.lowercase()
        )
        // Each of the three timeouts is 60,000 ms, which is 60 seconds.
        requestTimeoutMillis = 60000
        connectTimeoutMillis = 60000
        socketTimeoutMillis = 60000

        enableCaching = true
        cachePluginConfig = CachePluginConfig().apply {
            // Returns null when nothing is stored under the key. If decoding fails, the raw value
            // and the exception are logged and null is returned, so the entry is handled as a
            // cache miss rather than as a failed request.
            findCacheEntry = { cacheKey ->
                val cachedValue = localStorage.getString(cacheKey)
                cachedValue?.let {
                    try {
                        json.decodeFromString(CacheEntry.serializer().nullable, it)
                    } catch (e: Exception) {
                        error(cachedValue, "Failed to serialize object", e)
                        null
                    }
                }
            }

            // Overwrites any earlier entry under the same key with the JSON form of the new one.
            storeCacheEntry = { cacheKey, cacheEntry ->
                localStorage.putString(cacheKey, json.encodeToString(CacheEntry.serializer(), cacheEntry))
            }

            deleteCacheEntry = { cacheKey ->
                localStorage.putString(cacheKey, "")
            }
            maxAge = 21600
        }
        // Tokens are written to and read from the session, so the tokens the client uses stay in
        // step with the stored session values.
        authConfig = AuthConfig().apply {
            storeAccessToken = {
                session.accessToken = it
            }
            storeRefreshToken = {
                session.refreshToken = it
            }
            // A missing token is handed to the client as an empty string rather than null.
            readAccessToken = { session.accessToken.orEmpty() }
            readRefreshToken = { session.refreshToken.orEmpty() }
            oAuthConfig = JsonAuthObjectMapper().getAuthObjectFromJson()
        }
        enableHttpInterceptor = session.enableHttpInterceptor
    })

    /**
     * Nothing runs until the returned Flow is collected, and each collection repeats the cache
     * clearing and the request.
     */
    override suspend fun getNearbyBranches(
        request: NearbyBranchesRequest,
        forceRefresh: Boolean
    ): Flow<List<GetNearbyBranchesResponseDto>> {
        return flow {
            // Runs inside the flow body, so cached nearby-branch data is cleared at collection
            // time, not when this method is called.
            if (forceRefresh) {
                localStorage.clearAllCachedData("/core/branches/nearby")
            }

            val client = httpClient
            // Asks for a single fixed page of up to 3000 branches. Ktor's parameter() leaves out
            // any parameter whose value is null.
            val params = arrayOf(
                CallParam("latitude", request.latitude),
                CallParam("longitude", request.longitude),
                CallParam("city", request.city),
                CallParam("page", 1),
                CallParam("pageCount", 3000)
            )
            val headers = emptyMap<String, Any?>()

            // GET request; a non-success status is turned into a NetworkException carrying the body text
            val response = runCatching {
                val ktorClient = client.client
                val requestBuilder = HttpRequestBuilder()
                requestBuilder.url(client.baseUrl + "/core/branches/nearby")
                for (param in params) {
                    requestBuilder.parameter(param.key, param.value)
                }
                for ((key, value) in headers) {
                    requestBuilder.header(key, value)
                }
                requestBuilder.method = HttpMethod.Get
                // Runs inside runCatching, so connection errors and timeouts also end up in the
                // error branch below.
                val httpResponse = HttpStatement(requestBuilder, ktorClient).execute()
                when (httpResponse.status.isSuccess()) {
                    // A null body fails the cast to a non-null List, and runCatching catches that
                    // like any other failure.
                    true -> ResponseResult.success(
                        httpResponse.call.bodyNullable(typeInfo<List<GetNearbyBranchesResponseDto>>())
                            as List<GetNearbyBranchesResponseDto>
                    )
                    false -> throw NetworkException(httpResponse.status.value, httpResponse.bodyAsText())
                }
            }.getOrElse {
                // The failure is logged here and then rethrown below, so the collector receives
                // the original exception, including a NetworkException with the status code and
                // body text.
                error(client, "Error Calling network", it)
                ResponseResult.error(it)
            }

            // Emits at most once. On error the flow completes exceptionally instead of emitting.
            when (response) {
                is ResponseResult.Success -> emit(response.data)
                is ResponseResult.Error -> throw response.error
            }
        }
    }


    /**
     * Same request path as getNearbyBranches, but for the explore endpoint, with its own cache
     * clearing and its own parameters.
     */
    override suspend fun getCmsSections(
        request: SectionsRequest,
        forceRefresh: Boolean
    ): Flow<List<SectionItemResponseItemDto>> {
        return flow {
            if (forceRefresh) {
                localStorage.clearAllCachedData("/mobile/cms/explore")
            }

            val client = httpClient
            // Both include flags are always true. There are no paging parameters, unlike the
            // branches call.
            val params = arrayOf(
                CallParam("latitude", request.latitude),
                CallParam("longitude", request.longitude),
                CallParam("IncludeCustomSections", true),
                CallParam("IncludeDigitalCards", true)
            )
            // The device id is read again on every collection and is sent only with this request,
            // on top of the client's default headers.
            val headers = mapOf("deviceId" to Platform.getDeviceId())

            // GET request; a non-success status is turned into a NetworkException carrying the body text
            val response = runCatching {
                val ktorClient = client.client
                val requestBuilder = HttpRequestBuilder()
                requestBuilder.url(client.baseUrl + "/mobile/cms/explore")
                for (param in params) {
                    requestBuilder.parameter(param.key, param.value)
                }
                for ((key, value) in headers) {
                    requestBuilder.header(key, value)
                }
                requestBuilder.method = HttpMethod.Get
                val httpResponse = HttpStatement(requestBuilder, ktorClient).execute()
                when (httpResponse.status.isSuccess()) {
                    true -> ResponseResult.success(
                        httpResponse.call.bodyNullable(typeInfo<List<SectionItemResponseItemDto>>())
                            as List<SectionItemResponseItemDto>
                    )
                    false -> throw NetworkException(httpResponse.status.value, httpResponse.bodyAsText())
                }
            }.getOrElse {
                error(client, "Error Calling network", it)
                ResponseResult.error(it)
            }

            when (response) {
                is ResponseResult.Success -> emit(response.data)
                is ResponseResult.Error -> throw response.error
            }
        }
    }
}
