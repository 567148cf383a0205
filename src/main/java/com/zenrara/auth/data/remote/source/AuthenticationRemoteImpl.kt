/*
 * Exchanges a token for a login response over HTTP. At construction the class builds one HTTP
 * client from values held in a lazily created session store. The login method builds a JSON POST
 * against that client's base URL, runs it, and emits the parsed body as a single value. A
 * non-success status, or any exception, ends up thrown inside the flow, so collectors see failures
 * as exceptions.
 */
package com.zenrara.auth.data.remote.source

import com.zenrara.auth.data.remote.AuthenticationRemote
import com.zenrara.auth.data.remote.dto.LoginWithFendevikTokenRequestDto
import com.zenrara.auth.data.remote.dto.LoginWithFendevikTokenResponseDto
import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.core.utilities.authentication.JsonAuthObjectMapper
import com.pridarex.kmmcommons.network.AppHttpClient
import com.pridarex.kmmcommons.network.AuthConfig
import com.pridarex.kmmcommons.network.HttpConfig
import com.pridarex.kmmcommons.network.HttpLogLevel
import com.pridarex.kmmcommons.network.LoggerLevel
import com.pridarex.kmmcommons.network.NetworkException
import com.pridarex.kmmcommons.network.ResponseResult
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class AuthenticationRemoteImpl: AuthenticationRemote {

    /**
     * Although lazy, this is created during construction, because the httpClient initializer below
     * reads it.
     */
    private val session: SessionLocalImpl by lazy {
        SessionLocalImpl()
    }

    /**
     * Base URL, tenant and logging are read from the session only once, when this object is built.
     */
    private val httpClient = AppHttpClient(
        HttpConfig().apply {
            enableHttpInterceptor = session.enableHttpInterceptor
            httpLogLevel = if (session.isDebug) HttpLogLevel.ALL else HttpLogLevel.NONE
            loggerLevel = LoggerLevel.DEBUG
            baseUrl = session.baseUrl
            // The tenant header is sent lowercased with each request made through this client.
            headers = mapOf("tenant" to session.tenant.lowercase())
            requestTimeoutMillis = 60000L
            connectTimeoutMillis = 60000L
            socketTimeoutMillis = 60000L
            enableCaching = false
            authConfig = AuthConfig().apply {
                oAuthConfig = JsonAuthObjectMapper().getAuthObjectFromJson()
                // These lambdas run whenever the client asks for a token, so they return the
                // session's current value rather than a value captured at construction.
                readAccessToken = { session.fendevikToken }
                readRefreshToken = { session.fendevikToken }
                // The store callbacks do nothing, so this class never writes tokens back to the
                // session.
                storeAccessToken = { }
                storeRefreshToken = { }
            }
        }
    )

    override suspend fun loginWithFendevikToken(fendevikToken: String): Flow<LoginWithFendevikTokenResponseDto> {
        // The flow is cold, so the request is sent each time the flow is collected, not when this
        // method is called.
        return flow {
            val client = httpClient
            val additionalHeaders = mapOf("Authorization" to "Bearer  $fendevikToken")
            val body: Any = LoginWithFendevikTokenRequestDto(fendevikToken)
            // Failures of the request are wrapped as an error result and rethrown below
            val result = runCatching {
                val builder = HttpRequestBuilder().apply {
                    url(client.baseUrl + "/mobile/fendevik/auth")
                    contentType(ContentType.Application.Json)
                    additionalHeaders.forEach { (key, value) -> header(key, value) }
                    setBody(body)
                    method = HttpMethod.Post
                }
                val response = HttpStatement(builder, client.client).execute()
                when (response.status.isSuccess()) {
                    true -> ResponseResult.success(response.body<LoginWithFendevikTokenResponseDto>())
                    // For example, a 401 status becomes NetworkException(401, responseText), which
                    // then becomes an error result.
                    false -> throw NetworkException(response.status.value, response.bodyAsText())
                }
            }.getOrElse { ResponseResult.error(it) }
            // A success emits exactly one value, and then the flow completes.
            when (result) {
                is ResponseResult.Success -> emit(result.data)
                is ResponseResult.Error -> throw result.error
            }
        }
    }
}
