package com.zenrara.orders.data.remote.source

import com.zenrara.orders.data.remote.OrdersRemote
import com.zenrara.orders.data.remote.dto.customer.request.CheckoutRequestDto
import com.zenrara.orders.data.remote.dto.customer.request.CreateOrderRequestDto
import com.zenrara.orders.data.remote.dto.customer.response.CheckoutResponseDto
import com.zenrara.orders.data.remote.dto.customer.response.CheckoutV2ResponseDto
import com.pridarex.kmmcommons.network.AppHttpClient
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

/**
 * Remote order data source that runs the checkout calls and exposes their
 * results as flows.
 */
class OrderRemoteImpl(
    private val httpClient: AppHttpClient,
) : OrdersRemote {
    /**
     * Returns a cold flow. Nothing is sent until it is collected, and each collection sends a
     * fresh POST. It emits exactly one value or throws.
     */
    override suspend fun checkout(
        cartId: Long,
        request: CreateOrderRequestDto,
    ): Flow<CheckoutResponseDto> =
        flow {
            // For cartId 42 this is "/mobile/carts/42/checkout". It starts with "/" and is
            // appended to baseUrl as is, so a trailing "/" on baseUrl would give "//".
            val path = "/mobile/carts/$cartId/checkout"
            // Empty, so the loop below adds no headers.
            val headers = emptyMap<String, Any?>()
            // POST the request as JSON; a non-2xx status becomes a NetworkException carrying the body text
            when (
                val result =
                    runCatching {
                        val response =
                            HttpStatement(
                                HttpRequestBuilder().apply {
                                    url(httpClient.baseUrl + path)
                                    contentType(ContentType.Application.Json)
                                    headers.forEach { (key, value) -> header(key, value) }
                                    setBody<Any>(request)
                                    method = HttpMethod.Post
                                },
                                httpClient.client,
                            ).execute()
                        // The body is decoded as CheckoutResponseDto only on a 2xx status. Other
                        // statuses read it as plain text.
                        if (response.status.isSuccess()) {
                            ResponseResult.success(response.body<CheckoutResponseDto>())
                        } else {
                            // This is caught by runCatching and rethrown from the flow. emit sits
                            // outside runCatching, so an exception thrown by the collector is not
                            // turned into ResponseResult.error.
                            throw NetworkException(response.status.value, response.bodyAsText())
                        }
                    }.getOrElse { ResponseResult.error(it) }
            ) {
                is ResponseResult.Success -> emit(result.data)
                is ResponseResult.Error -> throw result.error
            }
        }

    /**
     * Same cold single-value flow as checkout, against the checkout-validation endpoint.
     */
    override suspend fun checkoutV2(
        cartId: Long,
        request: CheckoutRequestDto,
    ): Flow<CheckoutV2ResponseDto> =
        flow {
            // For cartId 42 this is "/mobile/carts/42/checkout-validation", joined to baseUrl the
            // same way.
            val path = "/mobile/carts/$cartId/checkout-validation"
            val headers = emptyMap<String, Any?>()
            // POST the request as JSON; a non-2xx status becomes a NetworkException carrying the body text
            when (
                val result =
                    runCatching {
                        val response =
                            HttpStatement(
                                HttpRequestBuilder().apply {
                                    url(httpClient.baseUrl + path)
                                    contentType(ContentType.Application.Json)
                                    headers.forEach { (key, value) -> header(key, value) }
                                    setBody<Any>(request)
                                    method = HttpMethod.Post
                                },
                                httpClient.client,
                            ).execute()
                        if (response.status.isSuccess()) {
                            ResponseResult.success(response.body<CheckoutV2ResponseDto>())
                        } else {
                            throw NetworkException(response.status.value, response.bodyAsText())
                        }
                    }.getOrElse { ResponseResult.error(it) }
            ) {
                is ResponseResult.Success -> emit(result.data)
                is ResponseResult.Error -> throw result.error
            }
        }

}
