/*
 * Wraps a Ktor HttpClient built from an HttpConfig and offers typed suspend calls for GET, POST,
 * PUT, PATCH, DELETE and multipart upload that return ResponseResult values instead of throwing.
 * The client is created lazily on first use. At that point it installs logging routed through
 * Napier, JSON content negotiation, timeouts, an optional CachePlugin, bearer authentication that
 * refreshes against an OAuth token endpoint, and default headers. Each request method puts baseUrl
 * in front of the path and checks the status. A non-2xx response becomes a NetworkException
 * carrying the status code and body text, and the method returns either the decoded body or the
 * caught throwable wrapped in a ResponseResult.
 */
package com.pridarex.kmmcommons.network

import com.pridarex.kmmcommons.logging.error
import com.pridarex.kmmcommons.logging.initLogger

import io.github.aakira.napier.Napier

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.auth.Auth
import io.ktor.client.plugins.auth.providers.BearerAuthProvider
import io.ktor.client.plugins.auth.providers.BearerTokens
import io.ktor.client.plugins.auth.providers.bearer
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.plugins.onUpload
import io.ktor.client.request.delete
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.request.forms.formData
import io.ktor.client.request.forms.submitForm
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.patch
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.URLBuilder
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import io.ktor.http.parameters
import io.ktor.serialization.kotlinx.json.json

import kotlinx.serialization.json.Json

/**
 * Construction fails if config.baseUrl is null. The request methods are public inline functions,
 * so config, client and baseUrl are used from callers' inlined code and must stay public.
 */
class AppHttpClient(val config: HttpConfig) {

    val baseUrl: String
    /**
     * Built on first access, not in the constructor, so none of the HttpConfig hooks or token
     * readers run until the first request; initLogger() runs once, right after the client is
     * built.
     */
    val client: HttpClient by lazy {
        httpClient(config.enableHttpInterceptor) {
            // The when is used as a value, so every HttpLogLevel case must be mapped here to its
            // Ktor LogLevel.
            val logLevel = when (config.httpLogLevel) {
                HttpLogLevel.NONE -> LogLevel.NONE
                HttpLogLevel.HEADERS -> LogLevel.HEADERS
                HttpLogLevel.BODY -> LogLevel.BODY
                HttpLogLevel.ALL -> LogLevel.ALL
            }
            install(Logging) {
                level = logLevel
                logger = object : Logger {
                    override fun log(message: String) {
                        // config.loggerLevel is read on every log message rather than once when
                        // the client is built.
                        when (config.loggerLevel) {
                            LoggerLevel.DEBUG -> Napier.d(message, tag = "HTTP Client")
                            LoggerLevel.VERBOSE -> Napier.v(message, tag = "HTTP Client")
                            LoggerLevel.ERROR -> Napier.e(message, tag = "HTTP Client")
                        }
                    }
                }
            }
            install(ContentNegotiation) {
                json(Json {
                    // ignoreUnknownKeys lets responses with extra fields still decode into
                    // TokenInfo or the caller's T.
                    isLenient = true
                    prettyPrint = true
                    ignoreUnknownKeys = true
                })
            }

            // All three limits come straight from config and apply to every request made through
            // this client.
            install(HttpTimeout) {
                requestTimeoutMillis = config.requestTimeoutMillis
                connectTimeoutMillis = config.connectTimeoutMillis
                socketTimeoutMillis = config.socketTimeoutMillis
            }
            if (config.enableCaching) {
                // The find, store and delete hooks all come from cachePluginConfig; get also calls
                // that config's deleteCacheEntry directly.
                install(CachePlugin) {
                    findCacheEntry = config.cachePluginConfig.findCacheEntry
                    storeCacheEntry = config.cachePluginConfig.storeCacheEntry
                    deleteCacheEntry = config.cachePluginConfig.deleteCacheEntry
                    maxAge = config.cachePluginConfig.maxAge
                    forceCache = config.cachePluginConfig.forceCache
                }
            }
            install(Auth) {
                bearer {
                    // Returning true sends the bearer token with every request up front, instead
                    // of waiting for a 401 challenge.
                    sendWithoutRequest { request -> true }
                    // Both tokens are read from authConfig, so tokens stored there by the refresh
                    // step below are picked up on the next load.
                    loadTokens {
                        BearerTokens(
                            config.authConfig.readAccessToken(),
                            config.authConfig.readRefreshToken()
                        )
                    }
                    // Ktor calls this after a 401 and posts a form-urlencoded refresh_token grant
                    // with the client id to tokenEndpointUri.
                    refreshTokens {
                        val url = config.authConfig.oAuthConfig.tokenEndpointUri
                        val parameters = parameters {
                            append("grant_type", "refresh_token")
                            append("client_id", config.authConfig.oAuthConfig.clientId)
                            append("refresh_token", config.authConfig.readRefreshToken())
                        }
                        // markAsRefreshTokenRequest keeps a 401 on this token call from starting
                        // another refresh.
                        val tokenResponse = client.submitForm(
                            url, formParameters = parameters, block = { markAsRefreshTokenRequest() }
                        ).body<TokenInfo>()

                        // A missing token becomes an empty string here, but no BearerTokens pair
                        // is returned when the refresh failed.
                        val newAccessToken = tokenResponse.accessToken ?: ""
                        val newRefreshToken = tokenResponse.refreshToken ?: ""
                        // Without a complete token pair the cached bearer token is dropped
                        if (tokenResponse.accessToken.isNullOrEmpty() || tokenResponse.refreshToken.isNullOrEmpty()) {
                            this@install.providers.filterIsInstance<BearerAuthProvider>()
                                .firstOrNull()?.clearToken()
                            // Returning null makes Ktor keep the original 401 response, which the
                            // calling method then turns into a NetworkException.
                            return@refreshTokens null
                        } else {
                            // The new pair is stored before it is returned, so a later loadTokens
                            // after the cached token is cleared reads these values.
                            config.authConfig.storeAccessToken(newAccessToken)
                            config.authConfig.storeRefreshToken(newRefreshToken)
                        }
                        BearerTokens(
                            accessToken = newAccessToken, refreshToken = newRefreshToken
                        )
                    }
                }
            }
            // Each entry in config.headers is added to every request sent by this client.
            defaultRequest {
                config.headers.forEach { (key, value) ->
                    header(key, value)
                }
            }
        }.also {
            initLogger()
        }
    }

    init {
        // requireNotNull throws IllegalArgumentException with this message when baseUrl is null.
        requireNotNull(config.baseUrl) { "BaseUrl must not be null!" }
        baseUrl = config.baseUrl ?: ""
    }

    suspend inline fun <reified T> get(
        path: String,
        vararg params: CallParam,
        headers: Map<String, String> = emptyMap(),
        ignoreCache: Boolean = false
    ): ResponseResult<T> {
        return try {
            // A CallParam("", "") stands for a parameter the caller leaves out.
            val givenParams = params.filter { it.key.isNotEmpty() }
            // With ignoreCache the stored entry is removed before the request, so the cache cannot
            // answer this call from an old entry.
            if (ignoreCache) {
                val urlBuilder = URLBuilder(baseUrl + path)
                givenParams.forEach { param ->
                    urlBuilder.parameters.append(param.key, param.value.toString())
                }
                // This runs whenever ignoreCache is true, whether or not CachePlugin was installed.
                config.cachePluginConfig.deleteCacheEntry(urlBuilder.build().encodedPathAndQuery)
            }
            val response = client.get {
                url(baseUrl + path)
                givenParams.forEach {
                    this.parameter(it.key, it.value)
                }
                headers.forEach {
                    this.header(it.key, it.value)
                }
            }
            // isSuccess covers 2xx only. For any other status the body is read as text and goes
            // into the exception, which the catch below wraps.
            if (response.status.isSuccess().not()) throw (NetworkException(
                response.status.value,
                response.bodyAsText()
            ))
            // The body is decoded into the reified T. A decoding failure is caught below like a
            // network error.
            ResponseResult.success(response.body())
        } catch (throwable: Throwable) {
            // Only get and delete log the failure here; post, put, patch and upload return the
            // error without logging.
            error("Error Calling network", throwable)
            ResponseResult.error(throwable)
        }
    }

    suspend inline fun <reified T> post(
        path: String, body: Any?,
        headers: Map<String, String> = emptyMap()
    ): ResponseResult<T> {
        return try {
            val response = client.post {
                url(baseUrl + path)
                // Setting JSON as the content type before setBody makes ContentNegotiation
                // serialize body with the Json configured above.
                contentType(ContentType.Application.Json)
                headers.forEach {
                    header(it.key, it.value)
                }
                setBody(body)
            }
            if (response.status.isSuccess().not()) throw (NetworkException(
                response.status.value,
                response.bodyAsText()
            ))
            ResponseResult.success(response.body())
        } catch (throwable: Throwable) {
            ResponseResult.error(throwable)
        }
    }

    /**
     * Same steps as post, sent with the PUT method.
     */
    suspend inline fun <reified T> put(
        path: String, body: Any?,
        headers: Map<String, String> = emptyMap()
    ): ResponseResult<T> {
        return try {
            val response = client.put {
                url(baseUrl + path)
                contentType(ContentType.Application.Json)
                headers.forEach {
                    header(it.key, it.value)
                }
                setBody(body)
            }
            if (response.status.isSuccess().not()) throw (NetworkException(
                response.status.value,
                response.bodyAsText()
            ))
            ResponseResult.success(response.body())
        } catch (throwable: Throwable) {
            ResponseResult.error(throwable)
        }
    }

    /**
     * Same steps as post, sent with the PATCH method.
     */
    suspend inline fun <reified T> patch(
        path: String, body: Any?,
        headers: Map<String, String> = emptyMap()
    ): ResponseResult<T> {
        return try {
            val response = client.patch {
                url(baseUrl + path)
                contentType(ContentType.Application.Json)
                headers.forEach {
                    header(it.key, it.value)
                }
                setBody(body)
            }
            if (response.status.isSuccess().not()) throw (NetworkException(
                response.status.value,
                response.bodyAsText()
            ))
            ResponseResult.success(response.body())
        } catch (throwable: Throwable) {
            ResponseResult.error(throwable)
        }
    }

    /**
     * params is a plain array, and unlike get its entries are not filtered, so every CallParam is
     * passed to parameter as given.
     */
    suspend inline fun <reified T> delete(
        path: String,
        params: Array<CallParam>,
        headers: Map<String, String> = emptyMap(),
    ): ResponseResult<T> {
        return try {
            val response = client.delete {
                url(baseUrl + path)
                // Each param is added to the query string of the DELETE request.
                params.forEach {
                    this.parameter(it.key, it.value)
                }
                headers.forEach {
                    this.header(it.key, it.value)
                }
            }
            if (response.status.isSuccess().not()) throw (NetworkException(
                response.status.value,
                response.bodyAsText()
            ))
            ResponseResult.success(response.body())
        } catch (throwable: Throwable) {
            error("Error Calling network", throwable)
            ResponseResult.error(throwable)
        }
    }

    /**
     * Sends one multipart body. It holds the text fields from content.params followed by one part
     * named content.name with the raw content and its own content type. No JSON content type is
     * set here.
     */
    suspend inline fun <reified T> upload(
        path: String,
        content: MultipartContent,
        headers: Map<String, String> = emptyMap(),
        crossinline progressCallback: (Long, Long) -> Unit,
    ): ResponseResult<T> {
        return try {
            val response = client.post {
                url("$baseUrl$path")
                headers.forEach {
                    header(it.key, it.value)
                }
                setBody(
                    MultiPartFormDataContent(
                        parts = formData {
                            content.params.forEach {
                                this.append(it.key, it.value)
                            }
                            this.append(
                                content.name,
                                content.content,
                                Headers.build {
                                    // Only this part carries a Content-Type header, taken from
                                    // content.mimeType; the text fields go without one.
                                    append(HttpHeaders.ContentType, content.mimeType)
                                }
                            )
                        }
                    )
                )
                // The callback receives the content length first, then the bytes sent so far
                onUpload { count, total -> progressCallback(total, count) }
            }
            if (response.status.isSuccess().not()) throw (NetworkException(
                response.status.value,
                response.bodyAsText()
            ))
            ResponseResult.success(response.body())
        } catch (throwable: Throwable) {
            ResponseResult.error(throwable)
        }
    }

    /**
     * Applies the same status check as the request methods but throws the NetworkException instead
     * of wrapping it, so callers must catch it themselves.
     */
    suspend inline fun <reified T> HttpResponse.process(): T {
        return if (status.isSuccess())
            body()
        else
            throw (NetworkException(status.value, bodyAsText()))
    }
}
