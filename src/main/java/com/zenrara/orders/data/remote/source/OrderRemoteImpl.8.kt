package com.zenrara.orders.data.remote.source

import com.zenrara.orders.data.remote.OrdersRemote
import com.zenrara.orders.data.remote.dto.customer.request.ChangePaymentMethodRequestDto
import com.zenrara.orders.data.remote.dto.customer.response.GetCustomerOrdersItemDto
import com.zenrara.orders.data.remote.dto.customer.response.TrackDriverResponseDto
import com.pridarex.kmmcommons.logging.error
import com.pridarex.kmmcommons.network.AppHttpClient
import com.pridarex.kmmcommons.network.CallParam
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

internal class OrderRemoteImpl(
    private val httpClient: AppHttpClient
) : OrdersRemote {

    override suspend fun changeOrderPayment(
        orderId: Long,
        request: ChangePaymentMethodRequestDto
    ): Flow<GetCustomerOrdersItemDto> {
        // Cold flow: the PUT is sent only when the flow is collected, again on each collection,
        // and emits exactly one order on success.
        return flow {
            val client = httpClient
            val path = "/mobile/orders/$orderId/payment-method"
            val headers = emptyMap<String, Any>()
            val result = runCatching {
                val response = client.client.request {
                    // Plain string concatenation, and the path starts with a slash, so baseUrl is
                    // expected to have no trailing slash.
                    url(client.baseUrl + path)
                    contentType(ContentType.Application.Json)
                    headers.forEach { (key, value) -> header(key, value) }
                    setBody<Any>(request)
                    method = HttpMethod.Put
                }
                when (response.status.isSuccess()) {
                    true -> ResponseResult.success(response.body<GetCustomerOrdersItemDto>())
                    // A non-2xx status becomes a NetworkException carrying the status code and raw
                    // body. runCatching catches it here and it is rethrown below.
                    false -> throw NetworkException(response.status.value, response.bodyAsText())
                }
            }.getOrElse { ResponseResult.error(it) }
            // Every failure, including transport and decoding errors, reaches the collector as a
            // thrown exception, and nothing is emitted.
            when (result) {
                is ResponseResult.Success -> emit(result.data)
                is ResponseResult.Error -> throw result.error
            }
        }
    }

    override suspend fun trackDriver(driverId: String): Flow<TrackDriverResponseDto> {
        // Same one-shot cold flow as changeOrderPayment, sending one GET per collection.
        return flow {
            val client = httpClient
            val path = "/driver-tracking/$driverId"
            val params = emptyArray<CallParam>()
            val headers = emptyMap<String, Any>()
            val result = runCatching {
                val response = client.client.request {
                    url(client.baseUrl + path)
                    // params and headers are empty, so these loops add nothing.
                    params.forEach { param -> parameter(param.key, param.value) }
                    headers.forEach { (key, value) -> header(key, value) }
                    method = HttpMethod.Get
                }
                when (response.status.isSuccess()) {
                    true -> ResponseResult.success(response.body<TrackDriverResponseDto>())
                    false -> throw NetworkException(response.status.value, response.bodyAsText())
                }
            }.getOrElse {
                // Failed calls are logged before being turned into an error result
                client.error("Error Calling network", it)
                ResponseResult.error(it)
            }
            when (result) {
                is ResponseResult.Success -> emit(result.data)
                is ResponseResult.Error -> throw result.error
            }
        }
    }

}
