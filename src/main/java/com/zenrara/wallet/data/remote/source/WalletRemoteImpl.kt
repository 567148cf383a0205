/*
 * Builds one HTTP client from session settings when the object is created, then uses it to fetch
 * the user's wallet as a cold flow. The client reads and stores access and refresh tokens through
 * the session, so tokens outlive any single call. getUserWallet sends a GET request, decodes a
 * successful body into GetWalletResponseDto and emits it once; any failure is logged and thrown to
 * the collector.
 */
package com.zenrara.wallet.data.remote.source

import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.core.utilities.authentication.JsonAuthObjectMapper
import com.zenrara.wallet.data.remote.WalletRemote
import com.zenrara.wallet.data.remote.dto.GetWalletResponseDto
import com.pridarex.kmmcommons.logging.error
import com.pridarex.kmmcommons.network.AppHttpClient
import com.pridarex.kmmcommons.network.AuthConfig
import com.pridarex.kmmcommons.network.CallParam
import com.pridarex.kmmcommons.network.HttpConfig
import com.pridarex.kmmcommons.network.HttpLogLevel
import com.pridarex.kmmcommons.network.LoggerLevel
import com.pridarex.kmmcommons.network.NetworkException
import com.pridarex.kmmcommons.network.ResponseResult

import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.isSuccess

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class WalletRemoteImpl : WalletRemote {
    /**
     * Although this is lazy, init reads it right away, so it is created during construction.
     */
    private val session by lazy { SessionLocalImpl() }
    private val httpClient: AppHttpClient

    init {
        val httpConfig = HttpConfig().apply {
            // Full HTTP logging is turned on only when the session reports debug mode.
            httpLogLevel = (if (session.isDebug) HttpLogLevel.ALL else HttpLogLevel.NONE)
            loggerLevel = LoggerLevel.DEBUG
            baseUrl = session.baseUrl
            // Language and tenant are read only once here, so later session changes do not reach
            // this client's default headers.
            headers = mapOf(
                "accept-language" to session.appLanguage,
                "tenant" to session.tenant.lowercase(),
            )
            // 60000 ms gives each of the three timeouts 60 seconds.
            requestTimeoutMillis = 60000L
            connectTimeoutMillis = 60000L
            socketTimeoutMillis = 60000L
            authConfig = AuthConfig().apply {
                storeAccessToken = {
                    session.accessToken = it
                }
                storeRefreshToken = {
                    session.refreshToken = it
                }
                // When no token is stored, reads fall back to an empty string.
                readAccessToken = {
                    session.accessToken ?: ""
                }
                readRefreshToken = {
                    session.refreshToken ?: ""
                }
                oAuthConfig = JsonAuthObjectMapper().getAuthObjectFromJson()
            }
            enableHttpInterceptor = session.enableHttpInterceptor
        }
        httpClient = AppHttpClient(httpConfig)
    }

    override suspend fun getUserWallet(): Flow<GetWalletResponseDto> {
        // The flow is cold, so every collection sends a new request.
        return flow {
            val client = httpClient
            // Both stay empty, so the loops below add no parameters or headers.
            val params = arrayOf<CallParam>()
            val requestHeaders = emptyMap<String, Any?>()
            val result = runCatching {
                val builder = HttpRequestBuilder()
                builder.url(client.baseUrl + "/users/wallets")
                params.forEach { builder.parameter(it.key, it.value) }
                requestHeaders.forEach { (key, value) -> builder.header(key, value) }
                builder.method = HttpMethod.Get
                val response: HttpResponse = HttpStatement(builder, client.client).execute()
                // A non-2xx status such as 404 becomes NetworkException(404, body text), which
                // getOrElse catches like any other failure.
                if (response.status.isSuccess()) {
                    ResponseResult.success(response.body<GetWalletResponseDto>())
                } else {
                    throw NetworkException(response.status.value, response.bodyAsText())
                }
            }.getOrElse {
                // Failures are logged, then rethrown to the collector below
                client.error("Error Calling network", it)
                ResponseResult.error(it)
            }
            // Success emits exactly one value, and Error rethrows the caught throwable, so the
            // flow ends with either one item or an exception.
            when (result) {
                is ResponseResult.Success -> emit(result.data)
                is ResponseResult.Error -> throw result.error
            }
        }
    }
}
