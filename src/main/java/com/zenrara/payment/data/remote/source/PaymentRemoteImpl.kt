/*
 * Sends the app's card and payment requests over HTTP through one AppHttpClient, which is built
 * from session values when the object is constructed. Each method returns a cold Flow, so its
 * request is only sent when the flow is collected, and every collection sends it again. The steps
 * are the same in each method. It builds a Ktor request against baseUrl plus a path, and a
 * non-success status becomes a NetworkException holding the status code and body text. runCatching
 * wraps the outcome in a ResponseResult. The flow then either emits the decoded body once or
 * rethrows the error to the collector.
 */
package com.zenrara.payment.data.remote.source

import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.core.utilities.authentication.JsonAuthObjectMapper
import com.zenrara.payment.data.remote.PaymentRemote
import com.zenrara.payment.data.remote.platform
import com.zenrara.payment.data.remote.dto.addCard.response.AddCardResponseDto
import com.zenrara.payment.data.remote.dto.getCards.CardDetailsResponseDto
import com.zenrara.payment.data.remote.dto.getPaymentConfigurations.response.GetPaymentConfigurationsResponseDto
import com.zenrara.payment.data.remote.dto.submitPayment.request.SubmitPaymentRequestDto
import com.zenrara.payment.data.remote.dto.submitPayment.response.SubmitPaymentResponseDto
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

class PaymentRemoteImpl : PaymentRemote {

    /**
     * Although this is lazy, the httpClient initializer below reads session straight away, so the
     * session object is created when this class is constructed.
     */
    private val session: SessionLocalImpl by lazy { SessionLocalImpl() }

    /**
     * Base URL, debug flag, language and tenant are read once here and fixed in the config. Tokens
     * are read through the lambdas below, so token changes in session are still picked up.
     */
    private val httpClient: AppHttpClient = run {
        val config = HttpConfig().apply {
            // Full HTTP logging is switched on only in debug sessions.
            httpLogLevel = if (session.isDebug) HttpLogLevel.ALL else HttpLogLevel.NONE
            loggerLevel = LoggerLevel.DEBUG
            baseUrl = session.baseUrl
            headers = mapOf(
                "accept-language" to session.appLanguage,
                "tenant" to session.tenant.lowercase()
            )
            // 60 * 1000L is 60000 ms, so the request, connect and socket timeouts are each 60
            // seconds.
            requestTimeoutMillis = 60 * 1000L
            connectTimeoutMillis = 60 * 1000L
            socketTimeoutMillis = 60 * 1000L
            authConfig = AuthConfig().also { config ->
                config.storeAccessToken = { token -> session.accessToken = token }
                config.storeRefreshToken = { token -> session.refreshToken = token }
                config.readAccessToken = { session.accessToken ?: "" }
                config.readRefreshToken = { session.refreshToken ?: "" }
                config.oAuthConfig = JsonAuthObjectMapper().getAuthObjectFromJson()
            }
            enableHttpInterceptor = session.enableHttpInterceptor
        }
        AppHttpClient(config)
    }

    /**
     * Posts to the cards endpoint with a JSON content type and an empty string as the body. Unlike
     * getCards, a failure here is rethrown without being logged.
     */
    override suspend fun addCard(): Flow<AddCardResponseDto> = flow {
        val client = httpClient
        val headers = emptyMap<String, String>()
        val callResult = runCatching {
            val response = client.client.request {
                url(client.baseUrl + "/mobile/payments/cards")
                contentType(ContentType.Application.Json)
                // The header map is empty, so this loop adds no headers. It is the place where
                // per-call headers would be added.
                headers.forEach { (key, value) -> header(key, value) }
                setBody<Any>("")
                method = HttpMethod.Post
            }
            ResponseResult.success(
                when (response.status.isSuccess()) {
                    true -> response.body<AddCardResponseDto>()
                    // This throw happens inside runCatching, so getOrElse catches it and turns it
                    // into ResponseResult.Error, just like a transport failure.
                    false -> throw NetworkException(response.status.value, response.bodyAsText())
                }
            )
        }.getOrElse { ResponseResult.error(it) }
        // The collector receives the original throwable, either a NetworkException for an HTTP
        // error status or the underlying exception for a failed call.
        when (callResult) {
            is ResponseResult.Success -> emit(callResult.data)
            is ResponseResult.Error -> throw callResult.error
        }
    }

    override suspend fun getCards(): Flow<List<CardDetailsResponseDto>> = flow {
        val client = httpClient
        val params = arrayOf<CallParam>()
        val headers = emptyMap<String, String>()
        val callResult = runCatching {
            val response = client.client.request {
                url(client.baseUrl + "/mobile/payments/cards")
                // params is empty, so this loop adds no query parameters.
                params.forEach { param -> parameter(param.key, param.value) }
                headers.forEach { (key, value) -> header(key, value) }
                method = HttpMethod.Get
            }
            ResponseResult.success(
                when (response.status.isSuccess()) {
                    // The response is decoded as a non-null list, so it is never null.
                    true -> response.body<List<CardDetailsResponseDto>>()
                    false -> throw NetworkException(response.status.value, response.bodyAsText())
                }
            )
        }.getOrElse {
            // The failure is logged through the client's error extension before it is wrapped, and
            // then rethrown below.
            client.error("Error Calling network", it)
            ResponseResult.error(it)
        }
        when (callResult) {
            is ResponseResult.Success -> emit(callResult.data)
            is ResponseResult.Error -> throw callResult.error
        }
    }

    /**
     * cardId is put into the path exactly as given, so "42" targets /mobile/payments/cards/42.
     */
    override suspend fun deleteCard(cardId: String): Flow<Unit> = flow {
        val client = httpClient
        val headers = emptyMap<String, String>()
        val callResult = runCatching {
            val response = client.client.request {
                url(client.baseUrl + "/mobile/payments/cards/$cardId")
                headers.forEach { (key, value) -> header(key, value) }
                method = HttpMethod.Delete
            }
            ResponseResult.success(
                when (response.status.isSuccess()) {
                    true -> response.body<Unit>()
                    false -> throw NetworkException(response.status.value, response.bodyAsText())
                }
            )
        }.getOrElse {
            client.error("Error Calling network", it)
            ResponseResult.error(it)
        }
        // This only checks for failure, so the value of the Success branch is thrown away. The
        // flow emits Unit afterwards to show that the delete succeeded.
        when (callResult) {
            is ResponseResult.Success -> callResult.data
            is ResponseResult.Error -> throw callResult.error
        }
        emit(Unit)
    }


    override suspend fun getPaymentConfigurations():
            Flow<GetPaymentConfigurationsResponseDto> = flow {
        val client = httpClient
        // The query string is written into the path instead of passed through params. It uses the
        // top-level platform value and always sets AuthorizePayment=true.
        val path = "/mobile/payments/configurations?platform=$platform&AuthorizePayment=true"
        val params = arrayOf<CallParam>()
        val headers = emptyMap<String, String>()
        val callResult = runCatching {
            val response = client.client.request {
                url(client.baseUrl + path)
                params.forEach { param -> parameter(param.key, param.value) }
                headers.forEach { (key, value) -> header(key, value) }
                method = HttpMethod.Get
            }
            ResponseResult.success(
                when (response.status.isSuccess()) {
                    true -> response.body<GetPaymentConfigurationsResponseDto>()
                    false -> throw NetworkException(response.status.value, response.bodyAsText())
                }
            )
        }.getOrElse {
            client.error("Error Calling network", it)
            ResponseResult.error(it)
        }
        // The Success branch yields the decoded configurations and the Error branch rethrows, so
        // data is only emitted after a successful call.
        val data = when (callResult) {
            is ResponseResult.Success -> callResult.data
            is ResponseResult.Error -> throw callResult.error
        }
        emit(data)
    }

    override suspend fun submitPayment(submitPaymentRequest: SubmitPaymentRequestDto):
            Flow<SubmitPaymentResponseDto> = flow {
        val client = httpClient
        // The order id from the request is used in the path, and the whole request object is also
        // sent as the JSON body.
        val path = "/mobile/orders/${submitPaymentRequest.orderId}/pay"
        val headers = emptyMap<String, String>()
        val callResult = runCatching {
            val response = client.client.request {
                url(client.baseUrl + path)
                contentType(ContentType.Application.Json)
                headers.forEach { (key, value) -> header(key, value) }
                setBody<Any>(submitPaymentRequest)
                method = HttpMethod.Post
            }
            ResponseResult.success(
                when (response.status.isSuccess()) {
                    true -> response.body<SubmitPaymentResponseDto>()
                    false -> throw NetworkException(response.status.value, response.bodyAsText())
                }
            )
        }.getOrElse { ResponseResult.error(it) }
        // As in addCard, errors reach the collector here without being logged.
        when (callResult) {
            is ResponseResult.Success -> emit(callResult.data)
            is ResponseResult.Error -> throw callResult.error
        }
    }
}
