/*
 * Fetches industry, sub-industry, nearby-product and grouped-industry lists from the backend and
 * exposes each as a cold flow that emits one decoded list. The constructor builds one
 * AppHttpClient from session values (base URL, language and tenant headers, debug logging), with
 * 60-second timeouts, a response cache kept as JSON strings in LocalStorage, and token read/write
 * hooks backed by the session. Every public method goes through fetch, which sends the GET,
 * decodes the body into the requested type and throws on failure, so errors reach whoever collects
 * the flow. No request runs until a flow is collected.
 */
package com.zenrara.industries.data.remote.source

import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.core.utilities.authentication.JsonAuthObjectMapper
import com.zenrara.industries.data.remote.IndustriesRemote
import com.zenrara.industries.data.remote.dto.groupedIndustries.response.GroupedIndustriesDto
import com.zenrara.industries.data.remote.dto.industries.response.IndustriesDetailsResponseDto
import com.zenrara.industries.data.remote.dto.nearestProduct.response.NearestProductDetailsDto
import com.zenrara.industries.data.remote.dto.subIndustry.response.SubIndustriesDetailsResponseDto
import com.zenrara.localstorage.LocalStorage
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
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.statement.bodyAsText
import io.ktor.http.isSuccess
import kotlinx.coroutines.flow.flow
import kotlinx.serialization.builtins.nullable

class IndustriesRemoteImpl : IndustriesRemote {

    private val session by lazy { SessionLocalImpl() }
    private val localStorage by lazy { LocalStorage }

    private val httpClient: AppHttpClient

    init {
        val httpConfig = HttpConfig().apply {
            // Full HTTP logging only when the session is in debug mode; otherwise nothing is
            // logged at the HTTP level.
            this.httpLogLevel = if (session.isDebug) HttpLogLevel.ALL else HttpLogLevel.NONE
            this.loggerLevel = LoggerLevel.DEBUG
            baseUrl = session.baseUrl
            // These header values are read once, when the instance is built, so a later change to
            // the session's language or tenant is not seen by this client.
            headers = mapOf(
                "accept-language" to session.appLanguage,
                "tenant" to session.tenant.lowercase()
            )
            requestTimeoutMillis = 60_000
            connectTimeoutMillis = 60_000
            socketTimeoutMillis = 60_000

            enableCaching = true
            cachePluginConfig = CachePluginConfig().apply {
                // A missing key yields null, which means a cache miss; stored text that cannot be
                // decoded is logged and also treated as a miss instead of failing the request.
                findCacheEntry = { k ->
                    val string = localStorage.getString(k)
                    string?.let { string ->
                        try {
                            json.decodeFromString(CacheEntry.serializer().nullable, string)
                        } catch (e: Exception) {
                            error(string, "Failed to serialize object", e)
                            null
                        }
                    }
                }
                storeCacheEntry = { k, entry ->
                    localStorage.putString(k, json.encodeToString(CacheEntry.serializer(), entry))
                }
                // Deleting overwrites the key with an empty string rather than removing it, so the
                // next lookup goes through the decode path above.
                deleteCacheEntry = { k ->
                    localStorage.putString(k, "")
                }
                maxAge = 360
            }

            authConfig = AuthConfig().apply {
                // The token hooks write to and read from the session, so tokens refreshed by the
                // client are kept there; a missing token is read as an empty string.
                storeRefreshToken = { refreshToken ->
                    session.refreshToken = refreshToken
                }
                storeAccessToken = { accessToken ->
                    session.accessToken = accessToken
                }
                readAccessToken = {
                    session.accessToken.orEmpty()
                }
                readRefreshToken = {
                    session.refreshToken.orEmpty()
                }
                // The OAuth settings are read from JsonAuthObjectMapper once, at construction.
                oAuthConfig = JsonAuthObjectMapper().getAuthObjectFromJson()
            }
            enableHttpInterceptor = session.enableHttpInterceptor
        }

        // Every request from this instance goes through this single client and shares its cache
        // and auth settings.
        httpClient = AppHttpClient(httpConfig)
    }

    // GET on the base URL; a failed call or non-success status is logged and rethrown.
    private suspend inline fun <reified T> fetch(
        path: String,
        params: Array<CallParam>,
        headers: Map<String, Any?>
    ): T {
        // runCatching wraps the request, the body decoding and the NetworkException below, so each
        // of these failures reaches the logging in getOrElse.
        val result = runCatching {
            val response = httpClient.client.get(httpClient.baseUrl + path) {
                params.forEach { parameter(it.key, it.value) }
                headers.forEach { (key, value) -> header(key, value) }
            }
            if (response.status.isSuccess()) {
                ResponseResult.success(response.body<T>())
            } else {
                // For example, a 404 response becomes NetworkException(404, body text), which
                // keeps both the status and the server's message.
                throw NetworkException(response.status.value, response.bodyAsText())
            }
        }.getOrElse {
            error(httpClient, "Error Calling network", it)
            ResponseResult.error(it)
        }
        // An Error rethrows the captured throwable as it is, so callers see the original exception
        // type.
        return when (result) {
            is ResponseResult.Success -> result.data
            is ResponseResult.Error -> throw result.error
        }
    }

    /**
     * Paging is fixed rather than taken from the caller: a single request for page 1 with a page
     * size of 3000.
     */
    override suspend fun getIndustries() = flow {
        emit(
            fetch<List<IndustriesDetailsResponseDto>>(
                path = "/catalog/industries",
                params = arrayOf(
                    CallParam("page", 1),
                    CallParam("pageCount", 3000)
                ),
                headers = mapOf("client_id" to JsonAuthObjectMapper().getAuthObjectFromJson().clientId)
            )
        )
    }

    /**
     * industryId goes into the path; page and pageCount are passed to the server unchanged.
     */
    override suspend fun getSubIndustries(industryId: Long, page: Int, pageCount: Int) = flow {
        emit(
            fetch<List<SubIndustriesDetailsResponseDto>>(
                path = "/catalog/industries/$industryId/subindustries",
                params = arrayOf(
                    CallParam("page", page),
                    CallParam("pageCount", pageCount)
                ),
                headers = mapOf("client_id" to JsonAuthObjectMapper().getAuthObjectFromJson().clientId)
            )
        )
    }

    override suspend fun getNearestProduct(
        latitude: Double?,
        longitude: Double?,
        industryId: Long,
        page: Int,
        pageCount: Int
    ) = flow {
        // Without both coordinates, only the paging parameters are sent.
        val params = if (latitude != null && longitude != null) {
            // For example, latitude 1.5 with a null longitude takes the else branch, so only page
            // and pageCount are sent.
            arrayOf(
                CallParam("latitude", latitude),
                CallParam("longitude", longitude),
                CallParam("page", page),
                CallParam("pageCount", pageCount)
            )
        } else {
            arrayOf(
                CallParam("page", page),
                CallParam("pageCount", pageCount)
            )
        }
        // Unlike the industry calls, no client_id header is added here; only the client's default
        // headers go out.
        emit(
            fetch<List<NearestProductDetailsDto>>(
                path = "/mobile/products/nearby/$industryId",
                params = params.copyOf(),
                headers = emptyMap()
            )
        )
    }

    /**
     * Sends no query parameters and no extra headers.
     */
    override suspend fun getGroupedIndustries() = flow {
        emit(
            fetch<List<GroupedIndustriesDto>>(
                path = "/stores/grouped-industries",
                params = arrayOf(),
                headers = emptyMap()
            )
        )
    }

}
