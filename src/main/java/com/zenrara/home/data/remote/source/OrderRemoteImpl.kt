/*
 * Fetches a customer's active orders over HTTP and returns them as a cold Flow. One AppHttpClient
 * is built when the instance is created, taking its base URL, headers, timeouts and token storage
 * from the local session. getActiveOrders builds a GET request and turns a non-success status into
 * a NetworkException. It wraps the outcome in ResponseResult, then either emits the list once or
 * throws the error to the collector. No request is sent until the flow is collected.
 */
package com.zenrara.home.data.remote.source

import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.core.utilities.authentication.JsonAuthObjectMapper
import com.zenrara.home.data.remote.OrdersRemote
import com.zenrara.home.data.remote.dto.orders.GetOrdersItemDto
import com.pridarex.kmmcommons.logging.error
import com.pridarex.kmmcommons.network.AppHttpClient
import com.pridarex.kmmcommons.network.AuthConfig
import com.pridarex.kmmcommons.network.CallParam
import com.pridarex.kmmcommons.network.HttpConfig
import com.pridarex.kmmcommons.network.HttpLogLevel
import com.pridarex.kmmcommons.network.LoggerLevel
import com.pridarex.kmmcommons.network.NetworkException
import com.pridarex.kmmcommons.network.ResponseResult
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.parameter
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpMethod
import io.ktor.http.isSuccess
import io.ktor.util.reflect.typeInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class OrderRemoteImpl : OrdersRemote {

    /**
     * The httpClient initializer below reads this, so the session is created together with the
     * instance.
     */
    private val session by lazy { SessionLocalImpl() }
    private val httpClient: AppHttpClient = AppHttpClient(
        HttpConfig().apply {
            // Full HTTP logging happens only in debug sessions.
            httpLogLevel = if (session.isDebug) HttpLogLevel.ALL else HttpLogLevel.NONE
            loggerLevel = LoggerLevel.DEBUG
            baseUrl = session.baseUrl
            // These values are read once at construction, so later session changes to language or
            // tenant do not reach this client.
            headers = mapOf(
                "accept-language" to session.appLanguage,
                "tenant" to session.tenant.lowercase()
            )
            requestTimeoutMillis = 60000L
            connectTimeoutMillis = 60000L
            socketTimeoutMillis = 60000L
            // Tokens are persisted in and read back from the local session
            authConfig = AuthConfig().apply {
                storeAccessToken = { session.accessToken = it }
                storeRefreshToken = { session.refreshToken = it }
                // Falls back to an empty string when the session holds no token.
                readAccessToken = { session.accessToken ?: "" }
                readRefreshToken = { session.refreshToken ?: "" }
                oAuthConfig = JsonAuthObjectMapper().getAuthObjectFromJson()
            }
            enableHttpInterceptor = session.enableHttpInterceptor
        }
    )

    override suspend fun getActiveOrders(page: Int): Flow<List<GetOrdersItemDto>> {
        return flow {
            val client = httpClient
            val path = "/mobile/customer-orders"
            val params = arrayOf(
                CallParam(key = "page", value = page),
                CallParam(key = "pageCount", value = 3000)
            )
            // runCatching turns every failure into a ResponseResult.Error, whether it comes from
            // the network, a bad status or decoding.
            val result = runCatching {
                val builder = HttpRequestBuilder().apply {
                    url(client.baseUrl + path)
                    params.forEach { parameter(it.key, it.value) }
                    method = HttpMethod.Get
                }
                val response = HttpStatement(builder, client.client).execute()
                when (response.status.isSuccess()) {
                    // A null body fails the cast and lands in the error branch.
                    true -> ResponseResult.success(
                        response.call.bodyNullable(typeInfo<List<GetOrdersItemDto>>()) as List<GetOrdersItemDto>
                    )
                    false -> throw NetworkException(response.status.value, response.bodyAsText())
                }
            }.getOrElse {
                client.error("Error Calling network", it)
                ResponseResult.error(it)
            }
            // The error is thrown to the flow collector; on success the whole list is emitted
            // once.
            result.run {
                when (this) {
                    is ResponseResult.Error -> throw error
                    is ResponseResult.Success -> emit(data)
                }
            }
        }
    }
}
