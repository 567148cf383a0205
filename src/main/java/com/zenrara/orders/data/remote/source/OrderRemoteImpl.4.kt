package com.zenrara.orders.data.remote.source

import com.zenrara.orders.data.remote.OrdersRemote
import com.zenrara.orders.data.remote.dto.merchant.response.GetOrderMerchantResponseDto
import com.zenrara.orders.data.remote.dto.merchant.updateOrder.request.UpdateOrderStatusRequestDto
import com.pridarex.kmmcommons.logging.error
import com.pridarex.kmmcommons.network.AppHttpClient
import com.pridarex.kmmcommons.network.CallParam
import com.pridarex.kmmcommons.network.NetworkException
import com.pridarex.kmmcommons.network.ResponseResult
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class OrderRemoteImpl(
    private val httpClient: AppHttpClient
) : OrdersRemote {

    override suspend fun getMerchantOrdersById(orderId: Int):
            Flow<GetOrderMerchantResponseDto.GetOrderMerchantResponseDtoItem?> {
        // The flow is cold: each collection sends a new request, and nothing is sent until a
        // collector starts.
        return flow {
            // Both are empty, so the loops below add no query parameters or headers.
            val params = emptyArray<CallParam>()
            val headers = emptyMap<String, Any?>()
            val result = runCatching {
                val response = httpClient.client.get(httpClient.baseUrl + "/mobile/merchant/v2/orders/${orderId}") {
                    params.forEach { parameter(it.key, it.value) }
                    headers.forEach { (key, value) -> header(key, value) }
                }
                if (response.status.isSuccess()) {
                    ResponseResult.success(response.body<GetOrderMerchantResponseDto.GetOrderMerchantResponseDtoItem>())
                } else {
                    // A non-success status is thrown here so getOrElse wraps it in
                    // ResponseResult.error along with transport and parsing failures. The status
                    // code and raw body text are kept.
                    throw NetworkException(response.status.value, response.bodyAsText())
                }
            }.getOrElse {
                httpClient.error("Error Calling network", it)
                ResponseResult.error(it)
            }
            when (result) {
                is ResponseResult.Success -> {
                    emit(result.data)
                }

                is ResponseResult.Error -> {
                    // Every failure reaches the collector as an exception from collect rather than
                    // as an emitted value. On success exactly one item is emitted.
                    throw result.error
                }
            }
        }
    }

    override suspend fun updateMerchantOrdersStatus(orderId: Int, request: UpdateOrderStatusRequestDto):
            Flow<GetOrderMerchantResponseDto.GetOrderMerchantResponseDtoItem?> {
        return flow {
            val headers = emptyMap<String, Any?>()
            // Same flow as the fetch, but failures are rethrown without being logged first.
            val result = runCatching {
                val response = httpClient.client.put(httpClient.baseUrl + "/mobile/merchant/orders/${orderId}") {
                    contentType(ContentType.Application.Json)
                    headers.forEach { (key, value) -> header(key, value) }
                    // The body is sent with the type info of Any
                    setBody<Any>(request)
                }
                if (response.status.isSuccess()) {
                    ResponseResult.success(response.body<GetOrderMerchantResponseDto.GetOrderMerchantResponseDtoItem>())
                } else {
                    throw NetworkException(response.status.value, response.bodyAsText())
                }
            }.getOrElse {
                ResponseResult.error(it)
            }

            when (result) {
                is ResponseResult.Success -> {
                    emit(result.data)
                }

                is ResponseResult.Error -> {
                    throw result.error
                }
            }
        }
    }

}
