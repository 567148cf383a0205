/*
 * Calls the backend search endpoints and returns each result as a cold Flow that either emits one
 * decoded list or throws. One HTTP client per instance is built from session values. It carries
 * the base URL, language and tenant headers, timeouts, token storage backed by the session, and a
 * response cache kept as JSON strings in local storage. Each of the four methods sets a path and
 * parameters, sends the request inside runCatching, and turns a non-success status into a
 * NetworkException. It then emits the body or rethrows the wrapped error to whoever collects the
 * flow.
 */
package com.zenrara.search.data.remote.source

import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.core.utilities.authentication.JsonAuthObjectMapper
import com.zenrara.localstorage.LocalStorage
import com.zenrara.search.data.remote.SearchRemote
import com.zenrara.search.data.remote.dto.searchForBranches.response.SearchBranchResponseDto
import com.zenrara.search.data.remote.dto.searchProducts.request.SearchProductsRequestDto
import com.zenrara.search.data.remote.dto.searchProducts.response.SearchProductResponseDto
import com.zenrara.search.data.remote.dto.trendingStores.request.GetTrendingStoresRequest
import com.zenrara.search.data.remote.dto.trendingStores.response.TrendingStoreResponseDto
import com.zenrara.search.domain.model.SearchForBranchesRequest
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
import com.pridarex.kmmcommons.utils.json

import io.ktor.client.call.body
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.isSuccess

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

class SearchRemoteImpl : SearchRemote {
    private val session by lazy {
        SessionLocalImpl()
    }
    private val localStorage by lazy {
        LocalStorage
    }


    /**
     * Built eagerly during construction, which forces both lazy holders above. The base URL,
     * language, tenant and interceptor flag are read once here, so later session changes don't
     * reach requests made through this instance. Only the token lambdas read the session again on
     * each use.
     */
    private val httpClient = run {
        val config = HttpConfig()
        // Full HTTP logging is turned on only for debug sessions.
        config.httpLogLevel = if (session.isDebug) HttpLogLevel.ALL else HttpLogLevel.NONE
        config.loggerLevel = LoggerLevel.DEBUG
        config.baseUrl = session.baseUrl
        config.headers = mapOf(
            "accept-language" to session.appLanguage,
            "tenant" to session.tenant.lowercase()
        )
        // All three timeouts are 60,000 ms, one minute each.
        config.requestTimeoutMillis = 60_000
        config.connectTimeoutMillis = 60_000
        config.socketTimeoutMillis = 60_000
        config.enableCaching = true
        config.cachePluginConfig = CachePluginConfig().apply {
            // Reads the cached text stored under the given key. If nothing is stored, or the text
            // does not decode into a CacheEntry, it returns null, so a corrupt entry behaves as a
            // cache miss instead of failing the request.
            this.findCacheEntry = { getterFunction ->
                val cachedValue = localStorage.getString(getterFunction)
                if (cachedValue != null) {
                    try {
                        json.decodeFromString<CacheEntry?>(cachedValue)
                    } catch (e: Exception) {
                        cachedValue.error("Failed to serialize object", e)
                        null
                    }
                } else {
                    null
                }
            }

            // Writes the entry as JSON under the same key that findCacheEntry reads, so stored
            // entries round-trip through the same json instance.
            this.storeCacheEntry = { key, value ->
                localStorage.putString(key, json.encodeToString(value))
            }
            this.deleteCacheEntry = { key ->
                // An emptied entry stands for a deleted one
                localStorage.putString(key, "")
            }
            // 6 * 60 gives 360; the unit is whatever CachePluginConfig applies to maxAge.
            this.maxAge = 6 * 60
        }
        config.authConfig = AuthConfig().apply {
            // These lambdas run whenever the client needs or receives tokens, so refreshed tokens
            // are written straight into the session. A missing token is read as an empty string
            // rather than null.
            this.storeAccessToken = { session.accessToken = it }
            this.storeRefreshToken = { session.refreshToken = it }
            this.readAccessToken = { session.accessToken.orEmpty() }
            this.readRefreshToken = { session.refreshToken.orEmpty() }
            // OAuth settings are parsed once, when the client is built.
            this.oAuthConfig = JsonAuthObjectMapper().getAuthObjectFromJson()
        }

        config.enableHttpInterceptor = session.enableHttpInterceptor

        AppHttpClient(config)
    }

    /**
     * Posts the request DTO as a JSON body and emits the decoded product list once. A non-success
     * status throws a NetworkException carrying the status code and body text. runCatching turns
     * that, or any decode failure, into an error result that is rethrown below. Unlike the other
     * three calls, failures here are not logged first.
     */
    override suspend fun searchForProducts(request: SearchProductsRequestDto): Flow<List<SearchProductResponseDto>> = flow {
        val path = "/catalog/products/discovery/search"
        val requestHeaders = emptyMap<String, String>()

        // runCatching catches every Throwable raised while sending or decoding. Because each one
        // becomes an error result that is rethrown at the end, the collector always sees the
        // original exception.
        val callResult = runCatching {
            val response = httpClient.client.request {
                url(httpClient.baseUrl + path)
                contentType(ContentType.Application.Json)
                requestHeaders.forEach { (key, value) -> header(key, value) }
                setBody<Any>(request)
                method = HttpMethod.Post
            }
            when (response.status.isSuccess()) {
                true -> ResponseResult.success(response.body<List<SearchProductResponseDto>>())
                false -> throw NetworkException(response.status.value, response.bodyAsText())
            }
        }.getOrElse { ResponseResult.error(it) }
        when (callResult) {
            is ResponseResult.Success -> {
                emit(callResult.data)
            }

            is ResponseResult.Error -> {
                throw callResult.error
            }
        }
    }

    /**
     * Fetches nearby branches with a GET whose query string is built from the request fields. It
     * emits the decoded list once or rethrows on failure.
     */
    override suspend fun searchForBranches(request: SearchForBranchesRequest): Flow<List<SearchBranchResponseDto>> = flow {
        val path = "/core/branches/nearby"
        val requestHeaders = emptyMap<String, String>()

        // Missing optional filters are sent as an empty placeholder parameter
        val params = listOf(
            CallParam("latitude", request.latitude),
            CallParam("longitude", request.longitude),
            request.searchText?.let { CallParam("q", it) } ?: CallParam("", ""),
            CallParam("page", request.page),
            request.industryId?.let { CallParam("industryId", it) } ?: CallParam("", ""),
            CallParam("pageCount", 3000)
        )

        val callResult = runCatching {
            val response = httpClient.client.request {
                url(httpClient.baseUrl + path)
                // Each CallParam becomes a query parameter. For example, latitude 30.0, longitude
                // 31.2, page 1 and no search text or industry yields latitude, longitude, an empty
                // placeholder, page=1, another placeholder and pageCount=3000. The page size is
                // always fixed at 3000.
                params.forEach { parameter(it.key, it.value) }
                requestHeaders.forEach { (key, value) -> header(key, value) }
                method = HttpMethod.Get
            }
            when (response.status.isSuccess()) {
                true -> ResponseResult.success(response.body<List<SearchBranchResponseDto>>())
                false -> throw NetworkException(response.status.value, response.bodyAsText())
            }
        }.getOrElse {
            // The failure is logged against the client before it is wrapped, then it is rethrown
            // to the collector below.
            httpClient.error("Error Calling network", it)
            ResponseResult.error(it)
        }
        when (callResult) {
            is ResponseResult.Success -> {
                emit(callResult.data)
            }

            is ResponseResult.Error -> {
                throw callResult.error
            }
        }
    }

    /**
     * Fetches trending stores for a coordinate pair with a GET. Only latitude and longitude are
     * sent, and the same success-or-throw handling as the other calls is used.
     */
    override suspend fun getTrendingStores(request: GetTrendingStoresRequest): Flow<List<TrendingStoreResponseDto>> = flow {
        val path = "/branches/trending"
        val requestHeaders = emptyMap<String, String>()

        val params = listOf(
            CallParam("latitude", request.latitude),
            CallParam("longitude", request.longitude),
        )

        val callResult = runCatching {
            val response = httpClient.client.request {
                url(httpClient.baseUrl + path)
                params.forEach { parameter(it.key, it.value) }
                requestHeaders.forEach { (key, value) -> header(key, value) }
                method = HttpMethod.Get
            }
            when (response.status.isSuccess()) {
                true -> ResponseResult.success(response.body<List<TrendingStoreResponseDto>>())
                false -> throw NetworkException(response.status.value, response.bodyAsText())
            }
        }.getOrElse {
            // The failure is logged, then wrapped so the branch below rethrows it.
            httpClient.error("Error Calling network", it)
            ResponseResult.error(it)
        }
        when (callResult) {
            is ResponseResult.Success -> {
                emit(callResult.data)
            }

            is ResponseResult.Error -> {
                throw callResult.error
            }
        }
    }

    /**
     * Sends the partial query as the autoComplete parameter and emits the server's suggestion
     * strings as one list. An empty response array emits an empty list rather than throwing.
     */
    override suspend fun autoComplete(query: String): Flow<List<String>> = flow {
        val path = "/catalog/products/discovery/auto_complete"
        val requestHeaders = emptyMap<String, String>()

        val params = listOf(
            CallParam("autoComplete", query)
        )

        val callResult = runCatching {
            val response = httpClient.client.request {
                url(httpClient.baseUrl + path)
                // Ktor's parameter call URL-encodes the value, so spaces or symbols in the query
                // are sent escaped.
                params.forEach { parameter(it.key, it.value) }
                requestHeaders.forEach { (key, value) -> header(key, value) }
                method = HttpMethod.Get
            }
            when (response.status.isSuccess()) {
                true -> ResponseResult.success(response.body<List<String>>())
                false -> throw NetworkException(response.status.value, response.bodyAsText())
            }
        }.getOrElse {
            httpClient.error("Error Calling network", it)
            ResponseResult.error(it)
        }
        // Success emits exactly one list and the flow completes. Error rethrows, so collectors
        // must catch it or the exception propagates up through collect.
        when (callResult) {
            is ResponseResult.Success -> {
                emit(callResult.data)
            }

            is ResponseResult.Error -> {
                throw callResult.error
            }
        }
    }
}
