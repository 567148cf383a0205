/*
 * Fetches static CMS content and a VAT certificate over HTTP, exposing each result as a cold Flow.
 * One AppHttpClient is built when the object is created, using session values for the base URL,
 * the language and tenant headers, debug logging and the interceptor flag. Its responses are
 * cached in LocalStorage, and its OAuth tokens are read from and written back to the session. Each
 * call builds a GET request on that client and decodes the body on success. The outcome is wrapped
 * in ResponseResult, and the flow then emits the data or rethrows the error, so collectors see
 * failures as flow exceptions.
 */
package com.zenrara.staticcontent.data.remote.source

import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.core.utilities.authentication.JsonAuthObjectMapper
import com.zenrara.localstorage.LocalStorage
import com.zenrara.staticcontent.data.remote.StaticContentRemote
import com.zenrara.staticcontent.data.remote.dto.getStaticContent.GetStaticContentDto
import com.zenrara.staticcontent.data.remote.dto.getVatCertificate.GetVatCertificateDto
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
import io.ktor.util.reflect.typeInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.serialization.encodeToString
import kotlinx.serialization.decodeFromString

class StaticContentRemoteImpl : StaticContentRemote {
    private val session by lazy { SessionLocalImpl() }
    private val localStorage by lazy { LocalStorage }
    /**
     * Session values are read only once, here at construction, so later changes to base URL,
     * language or tenant do not reach this client.
     */
    private val httpClient = AppHttpClient(
        HttpConfig().apply {
            httpLogLevel = if (session.isDebug) HttpLogLevel.ALL else HttpLogLevel.NONE
            loggerLevel = LoggerLevel.DEBUG
            baseUrl = session.baseUrl
            headers = mapOf(
                "accept-language" to session.appLanguage,
                "tenant" to session.tenant.lowercase(),
            )
            requestTimeoutMillis = 60_000
            connectTimeoutMillis = 60_000
            socketTimeoutMillis = 60_000
            enableCaching = true
            cachePluginConfig = CachePluginConfig().apply {
                // Yields null when LocalStorage has nothing for the key or the stored text fails
                // to decode; a decode failure is logged rather than thrown, so it reads as a cache
                // miss.
                findCacheEntry = { key ->
                    localStorage.getString(key)?.let {
                        try {
                            json.decodeFromString<CacheEntry?>(it)
                        } catch (e: Exception) {
                            error(it, "Failed to serialize object", e)
                            null
                        }
                    }
                }
                storeCacheEntry = { key, cache ->
                    localStorage.putString(key, json.encodeToString<CacheEntry>(cache))
                }
                // Deletion overwrites the entry with an empty string instead of removing the key.
                deleteCacheEntry = { key ->
                    localStorage.putString(key, "")
                }
                maxAge = 360
            }
            authConfig = AuthConfig().apply {
                // Tokens issued or refreshed by the client are saved back into the session, and
                // the readers fall back to an empty string when none is stored.
                storeAccessToken = { accessToken -> session.accessToken = accessToken }
                storeRefreshToken = { refreshToken -> session.refreshToken = refreshToken }
                readAccessToken = { session.accessToken ?: "" }
                readRefreshToken = { session.refreshToken ?: "" }
                oAuthConfig = JsonAuthObjectMapper().getAuthObjectFromJson()
            }
            enableHttpInterceptor = session.enableHttpInterceptor
        }
    )

    /**
     * The Int is sent as the "type" query parameter, so a request of 2 becomes GET
     * {baseUrl}/cms/generic-content?type=2; nothing is sent until the flow is collected.
     */
    override suspend fun getAboutUsAndPrivacy(request: Int): Flow<GetStaticContentDto> = flow {
        val callParams = arrayOf(
            CallParam("type", request)
        )
        val headers = emptyMap<String, Any?>()
        // Any exception in this block is logged and turned into ResponseResult.error, then
        // rethrown below. This includes a non-2xx status, which becomes a NetworkException
        // carrying the status code and body text.
        val result = runCatching {
            val builder = HttpRequestBuilder()
            builder.url(httpClient.baseUrl + "/cms/generic-content")
            callParams.forEach { builder.parameter(it.key, it.value) }
            headers.forEach { (key, value) -> builder.header(key, value) }
            builder.method = HttpMethod.Get
            val response = HttpStatement(builder, httpClient.client).execute()
            when (response.status.isSuccess()) {
                // If the body decodes to null, the cast to the non-null DTO type throws, and
                // runCatching turns that into an error result as well.
                true -> ResponseResult.success(
                    response.call.bodyNullable(typeInfo<GetStaticContentDto>()) as GetStaticContentDto
                )
                false -> throw NetworkException(response.status.value, response.bodyAsText())
            }
        }.getOrElse { e ->
            error(httpClient, "Error Calling network", e)
            ResponseResult.error(e)
        }
        when (result) {
            is ResponseResult.Success -> emit(result.data)
            is ResponseResult.Error -> throw result.error
        }
    }

    /**
     * Uses the same request pipeline with no query parameters or extra headers, and emits only the
     * certificate field.
     */
    override suspend fun getVatCertificate(): Flow<String> = flow {
        val callParams = arrayOf<CallParam>()
        val headers = emptyMap<String, Any?>()
        val result = runCatching {
            val builder = HttpRequestBuilder()
            builder.url(httpClient.baseUrl + "/generals/vat-certificate")
            callParams.forEach { builder.parameter(it.key, it.value) }
            headers.forEach { (key, value) -> builder.header(key, value) }
            builder.method = HttpMethod.Get
            val response = HttpStatement(builder, httpClient.client).execute()
            when (response.status.isSuccess()) {
                true -> ResponseResult.success(
                    response.call.bodyNullable(typeInfo<GetVatCertificateDto>()) as GetVatCertificateDto
                )
                false -> throw NetworkException(response.status.value, response.bodyAsText())
            }
        }.getOrElse { e ->
            error(httpClient, "Error Calling network", e)
            ResponseResult.error(e)
        }
        // A missing certificate is emitted as an empty string rather than failing the flow, so
        // collectors cannot tell it apart from a blank value.
        when (result) {
            is ResponseResult.Success -> emit(
                result.data.let { vatCertificate ->
                    vatCertificate.certificate ?: ""
                }
            )
            is ResponseResult.Error -> throw result.error
        }
    }
}
