/*
 * Fetches the app's version-check result from a remote endpoint as a cold flow. The HTTP client is
 * built once, when the class is constructed. It takes its base URL, language and tenant headers,
 * debug logging and token storage from the session, and it keeps cached responses as JSON strings
 * in local storage. checkVersion sends a GET with the request's app type, OS type and version as
 * query parameters, and emits the decoded body once. A failed status, or any exception thrown
 * along the way, is logged and then thrown to the flow's collector.
 */
package com.zenrara.versionchecker.data.remote.source

import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.core.utilities.authentication.JsonAuthObjectMapper
import com.zenrara.localstorage.LocalStorage
import com.zenrara.versionchecker.data.remote.VersionCheckerRemote
import com.zenrara.versionchecker.data.remote.dto.versionCheck.response.VersionCheckResponseDto
import com.zenrara.versionchecker.domain.model.VersionCheckRequest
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
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpMethod
import io.ktor.http.isSuccess
import io.ktor.util.reflect.typeInfoImpl
import java.util.Locale
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.serialization.builtins.nullable

class VersionCheckerRemoteImpl: VersionCheckerRemote {

    private val session: SessionLocalImpl by lazy { SessionLocalImpl() }
    private val localStorage by lazy { LocalStorage }

    /**
     * Built eagerly in the constructor, which forces the lazy session right away. Session values
     * such as baseUrl, appLanguage and tenant are read only at this point, so later session
     * changes do not reach this client.
     */
    private val httpClient = run {
        val authConfig = AuthConfig().apply {
            storeAccessToken = { session.accessToken = it }
            storeRefreshToken = { session.refreshToken = it }
            // A missing token is handed to the client as an empty string, never as null.
            readAccessToken = { session.accessToken ?: "" }
            readRefreshToken = { session.refreshToken ?: "" }
            oAuthConfig = JsonAuthObjectMapper().getAuthObjectFromJson()
        }
        val cachePluginConfig = CachePluginConfig().apply {
            // Returns null when nothing is stored under the key. It also returns null when the
            // stored text fails to decode, and in that case the failure is logged.
            findCacheEntry = {
                localStorage.getString(it)?.let { stored ->
                    try {
                        json.decodeFromString(CacheEntry.serializer().nullable, stored)
                    } catch (e: Exception) {
                        stored.error("Failed to serialize object", e)
                        null
                    }
                }
            }
            storeCacheEntry = { url, entry ->
                localStorage.putString(url, json.encodeToString(CacheEntry.serializer(), entry))
            }
            // Deleting does not remove the key; it overwrites the stored value with an empty
            // string.
            deleteCacheEntry = { url ->
                localStorage.putString(url, "")
            }
            maxAge = 360
        }
        val config = HttpConfig().apply {
            httpLogLevel = if (session.isDebug) HttpLogLevel.ALL else HttpLogLevel.NONE
            loggerLevel = LoggerLevel.DEBUG
            baseUrl = session.baseUrl
            // Locale.ROOT keeps the lowercasing independent of the device locale, so a tenant like
            // "ACME" always becomes "acme".
            headers = mapOf("accept-language" to session.appLanguage,
                "tenant" to session.tenant.lowercase(Locale.ROOT)
            )
            // All three timeouts are 5000 milliseconds, i.e. 5 seconds each.
            requestTimeoutMillis = 5000
            connectTimeoutMillis = 5000
            socketTimeoutMillis = 5000
            enableCaching = true
            this.cachePluginConfig = cachePluginConfig
            this.authConfig = authConfig
            enableHttpInterceptor = session.enableHttpInterceptor
        }
        AppHttpClient(config)
    }

    @OptIn(ExperimentalStdlibApi::class)
    override suspend fun checkVersion(request: VersionCheckRequest): Flow<VersionCheckResponseDto> {
        // Because the flow is cold, the request runs again on every collection.
        return flow {
            val client = httpClient
            val params = arrayOf(
                CallParam("appType", request.appType),
                CallParam("osType", request.osType),
                CallParam("version", request.version),
            )
            // No per-call headers are set, so the header loop below adds nothing.
            val headers = emptyMap<String, Any?>()
            val result: ResponseResult<VersionCheckResponseDto> = runCatching {
                val ktorClient = client.client
                val builder = HttpRequestBuilder()
                // The path is appended directly to baseUrl, so baseUrl must not end with a slash
                // or the URL gets a double slash.
                builder.url(client.baseUrl + "/cms/app/versions")
                // Each CallParam becomes a query parameter, giving appType, osType and version in
                // that order.
                params.forEach { builder.parameter(it.key, it.value) }
                headers.forEach { (key, value) -> builder.header(key, value) }
                builder.method = HttpMethod.Get
                val response = HttpStatement(builder, ktorClient).execute()
                when (response.status.isSuccess()) {
                    true -> {
                        val type = typeOf<VersionCheckResponseDto>()
                        // The body is read with an explicit TypeInfo built from typeOf. If the
                        // body is null, the cast to the non-null DTO throws, and runCatching turns
                        // that into an error result.
                        val body = response.call.bodyNullable(
                            typeInfoImpl(type.javaType, VersionCheckResponseDto::class, type)
                        ) as VersionCheckResponseDto
                        ResponseResult.success(body)
                    }
                    // A non-2xx status becomes a NetworkException carrying the status code and raw
                    // body text. getOrElse below catches it like any other failure.
                    false -> throw NetworkException(response.status.value, response.bodyAsText())
                }
            }.getOrElse {
                client.error("Error Calling network", it)
                ResponseResult.error(it)
            }
            // On success, exactly one value is emitted. On error, the original throwable is
            // rethrown, so collectors receive it as the flow's exception.
            when (result) {
                is ResponseResult.Success -> emit(result.data)
                is ResponseResult.Error -> throw result.error
            }
        }
    }

}
