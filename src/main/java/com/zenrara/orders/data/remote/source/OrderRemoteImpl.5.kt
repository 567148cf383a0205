package com.zenrara.orders.data.remote.source

import com.zenrara.orders.data.remote.OrdersRemote
import com.zenrara.orders.data.remote.dto.customer.request.CreateOrderRequestDto
import com.zenrara.orders.data.remote.dto.customer.request.CreateOrderV2RequestDto
import com.zenrara.orders.data.remote.dto.customer.response.CreateOrderV2ResponseDto
import com.zenrara.orders.data.remote.dto.customer.response.GetCustomerOrdersItemDto
import com.pridarex.kmmcommons.network.AppHttpClient
import com.pridarex.kmmcommons.network.NetworkException
import com.pridarex.kmmcommons.network.ResponseResult
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Remote order data source: the order creation calls post a request to the
 * mobile orders endpoints and emit the decoded response.
 */
class OrderRemoteImpl(
    private val httpClient: AppHttpClient
): OrdersRemote
{

    override suspend fun createOrder(request: CreateOrderRequestDto): Flow<GetCustomerOrdersItemDto> {
        // The request is sent only when the flow is collected, and each new collection sends
        // another POST, so collecting twice creates two orders.
        return flow {
            // Any failure, including a non-success status, is turned into an error result and rethrown
            val result = runCatching {
                val response = httpClient.client.post {
                    url("${httpClient.baseUrl}/mobile/orders")
                    contentType(ContentType.Application.Json)
                    setBody<Any>(request)
                }
                if (response.status.isSuccess()) {
                    ResponseResult.success(response.body<GetCustomerOrdersItemDto>())
                } else {
                    // Only 2xx statuses are decoded; for any other status the status code and raw
                    // body text travel in the exception.
                    throw NetworkException(response.status.value, response.bodyAsText())
                }
            }.getOrElse { ResponseResult.error(it) }
            // The flow either emits exactly one value or ends with the caught exception, never
            // both.
            when (result) {
                is ResponseResult.Success -> emit(result.data)
                is ResponseResult.Error -> throw result.error
            }
        }
    }

    // Same pattern as createOrder, but it posts to the create path and decodes a different
    // response type.
    override suspend fun createOrderV2(request: CreateOrderV2RequestDto): Flow<CreateOrderV2ResponseDto> {
        return flow {
            // Any failure, including a non-success status, is turned into an error result and rethrown
            val result = runCatching {
                val response = httpClient.client.post {
                    url("${httpClient.baseUrl}/mobile/orders/create")
                    contentType(ContentType.Application.Json)
                    setBody<Any>(request)
                }
                if (response.status.isSuccess()) {
                    ResponseResult.success(response.body<CreateOrderV2ResponseDto>())
                } else {
                    // A non-2xx status carries its code and body text, as in createOrder.
                    throw NetworkException(response.status.value, response.bodyAsText())
                }
            }.getOrElse { ResponseResult.error(it) }
            when (result) {
                is ResponseResult.Success -> emit(result.data)
                is ResponseResult.Error -> throw result.error
            }
        }
    }
}
