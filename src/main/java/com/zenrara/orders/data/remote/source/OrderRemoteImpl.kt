package com.zenrara.orders.data.remote.source

import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.core.utilities.authentication.JsonAuthObjectMapper
import com.zenrara.orders.data.remote.OrdersRemote
import com.zenrara.orders.data.remote.dto.customer.response.GetCustomerOrdersItemDto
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
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.statement.bodyAsText
import io.ktor.http.isSuccess
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Remote source for orders, backed by an HTTP client configured from the current session.
 */
class OrderRemoteImpl(
) : OrdersRemote {
    private val session by lazy { SessionLocalImpl() }

    /**
     * Built eagerly in the constructor, so base URL, language, tenant and log level are read once;
     * later session changes need a new instance. The token lambdas below read the session on every
     * call instead.
     */
    private val httpClient: AppHttpClient = AppHttpClient(
        HttpConfig().apply {
            httpLogLevel = if (session.isDebug) HttpLogLevel.ALL else HttpLogLevel.NONE
            loggerLevel = LoggerLevel.DEBUG
            baseUrl = session.baseUrl
            headers = mapOf(
                "accept-language" to session.appLanguage,
                "tenant" to session.tenant.lowercase(),
            )
            // 60000 ms is 60 seconds, the same for request, connect and socket.
            requestTimeoutMillis = 60000L
            connectTimeoutMillis = 60000L
            socketTimeoutMillis = 60000L
            authConfig = AuthConfig().apply {
                storeAccessToken = { session.accessToken = it }
                storeRefreshToken = { session.refreshToken = it }
                // A missing token is passed on as an empty string, never null.
                readAccessToken = { session.accessToken ?: "" }
                readRefreshToken = { session.refreshToken ?: "" }
                oAuthConfig = JsonAuthObjectMapper().getAuthObjectFromJson()
            }
            enableHttpInterceptor = session.enableHttpInterceptor
        }
    )


    /**
     * Cold flow: each collection sends a new request and emits the page at most once.
     */
    override suspend fun getCustomerOrders(
        orderType: Int?,
        page: Int,
    ): Flow<List<GetCustomerOrdersItemDto>> = flow {
        val params = arrayOf(
            orderType?.run {
                CallParam("orderFilterType", this)
            } ?: CallParam("",""),
            CallParam("page", page),
            CallParam("pageCount", 100),
        )
        val headers = emptyMap<String, Any?>()
        val result: ResponseResult<List<GetCustomerOrdersItemDto>> = runCatching {
            val response = httpClient.client.get(httpClient.baseUrl + "/mobile/customer-orders") {
                params.forEach { parameter(it.key, it.value) }
                headers.forEach { (key, value) -> header(key, value) }
            }
            when (response.status.isSuccess()) {
                true -> ResponseResult.success(response.body<List<GetCustomerOrdersItemDto>>())
                // Thrown inside runCatching so non-2xx replies are logged and wrapped the same way
                // as transport failures.
                false -> throw NetworkException(response.status.value, response.bodyAsText())
            }
        }.getOrElse {
            httpClient.error("Error Calling network", it)
            ResponseResult.error(it)
        }
        // Errors are rethrown to the collector rather than emitted, so the flow either emits once
        // or fails.
        when (result) {
            is ResponseResult.Error<List<GetCustomerOrdersItemDto>> -> throw result.error

            is ResponseResult.Success<List<GetCustomerOrdersItemDto>> -> {
                emit(result.data)
            }
        }
    }
}
