package com.zenrara.orders.data.remote.source

import com.zenrara.orders.data.remote.OrdersRemote
import com.zenrara.orders.data.remote.dto.customer.request.CancelOrderRequestDto
import com.zenrara.orders.data.remote.dto.customer.request.CheckCouponRequestDto
import com.zenrara.orders.data.remote.dto.customer.response.CheckCouponResponseDto
import com.pridarex.kmmcommons.network.AppHttpClient
import com.pridarex.kmmcommons.network.NetworkException
import com.pridarex.kmmcommons.network.ResponseResult
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import io.ktor.http.content.NullBody
import io.ktor.http.content.OutgoingContent
import io.ktor.util.reflect.typeInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Sends order and cart requests through AppHttpClient. Each call returns a cold flow, so the
 * request runs only when the flow is collected, and it emits one value or fails.
 */
class OrderRemoteImpl(
    private val httpClient: AppHttpClient
) : OrdersRemote {

    override suspend fun cancelOrder(
        orderId: Long,
        cancelOrderRequestDto: CancelOrderRequestDto?
    ): Flow<Unit> = flow {
        val client = httpClient
        val path = "/mobile/orders/${orderId}/cancel-with-reason"
        val requestBody: Any? = cancelOrderRequestDto
        val headers = emptyMap<String, Any>()
        // Every throwable inside, including the NetworkException raised for a non-2xx status,
        // becomes ResponseResult.error and is rethrown below, so collectors get the original
        // exception.
        val result: ResponseResult<Unit> = runCatching {
            val builder = HttpRequestBuilder()
            // The URL is built by string concatenation: with orderId 42 the path is
            // "/mobile/orders/42/cancel-with-reason", so a baseUrl ending in "/" would give a
            // double slash.
            builder.url(client.baseUrl + path)
            // The JSON content type is set even when the body is NullBody.
            builder.contentType(ContentType.Application.Json)
            for ((key, value) in headers) {
                builder.header(key, value)
            }
            // Missing bodies are sent as NullBody, ready-made content is sent untyped
            when (requestBody) {
                null -> {
                    builder.body = NullBody
                    builder.bodyType = typeInfo<Any>()
                }
                is OutgoingContent -> {
                    builder.body = requestBody
                    builder.bodyType = null
                }
                else -> {
                    builder.body = requestBody
                    builder.bodyType = typeInfo<Any>()
                }
            }
            builder.method = HttpMethod.Put
            val response = HttpStatement(builder, client.client).execute()
            when (response.status.isSuccess()) {
                true -> ResponseResult.success(response.body<Unit>())
                // Any non-2xx status, such as 409, is raised with its numeric code and the raw
                // response text.
                false -> throw NetworkException(response.status.value, response.bodyAsText())
            }
        }.getOrElse { ResponseResult.error(it) }
        val data = when (result) {
            is ResponseResult.Success -> result.data
            is ResponseResult.Error -> throw result.error
        }
        // The flow emits exactly once and then completes.
        emit(data)
    }

    override suspend fun checkCouponStatus(
        cartId: Long,
        request: CheckCouponRequestDto?
    ): Flow<CheckCouponResponseDto> = flow {
        val client = httpClient
        val path = "/mobile/carts/${cartId}/coupon"
        val requestBody: Any? = request
        val headers = emptyMap<String, Any>()
        val result: ResponseResult<CheckCouponResponseDto> = runCatching {
            val builder = HttpRequestBuilder()
            // With cartId 7 this posts to "/mobile/carts/7/coupon" under the same concatenation
            // rule.
            builder.url(client.baseUrl + path)
            builder.contentType(ContentType.Application.Json)
            for ((key, value) in headers) {
                builder.header(key, value)
            }
            // Missing bodies are sent as NullBody, ready-made content is sent untyped
            when (requestBody) {
                null -> {
                    builder.body = NullBody
                    builder.bodyType = typeInfo<Any>()
                }
                is OutgoingContent -> {
                    builder.body = requestBody
                    builder.bodyType = null
                }
                else -> {
                    builder.body = requestBody
                    builder.bodyType = typeInfo<Any>()
                }
            }
            builder.method = HttpMethod.Post
            val response = HttpStatement(builder, client.client).execute()
            when (response.status.isSuccess()) {
                true -> ResponseResult.success(response.body<CheckCouponResponseDto>())
                false -> throw NetworkException(response.status.value, response.bodyAsText())
            }
        }.getOrElse { ResponseResult.error(it) }
        val data = when (result) {
            is ResponseResult.Success -> result.data
            is ResponseResult.Error -> throw result.error
        }
        emit(data)
    }
}
