package com.zenrara.orders.data.remote.source

import com.zenrara.orders.data.remote.OrdersRemote
import com.zenrara.orders.data.remote.dto.merchant.response.GetOrderMerchantResponseDto
import com.pridarex.kmmcommons.logging.error
import com.pridarex.kmmcommons.network.AppHttpClient
import com.pridarex.kmmcommons.network.CallParam
import com.pridarex.kmmcommons.network.NetworkException
import com.pridarex.kmmcommons.network.ResponseResult
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.parameter
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.isSuccess
import io.ktor.util.reflect.typeInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

// Remote source for orders. The merchant order fetches run the request through
// the shared HTTP client, emit the decoded DTO, and throw on failure.
class OrderRemoteImpl(private val httpClient: AppHttpClient) : OrdersRemote {

    override suspend fun getLiveMerchantOrders(
        orderType: Int,
        page: Int,
        orderStatusId: Int
    ): Flow<GetOrderMerchantResponseDto> {
        // The request runs each time the flow is collected, not when this method is called; a
        // successful run emits exactly one DTO.
        return flow {
            val result: ResponseResult<GetOrderMerchantResponseDto> = try {
                val requestBuilder = HttpRequestBuilder().apply {
                    url(httpClient.baseUrl + "/mobile/merchant/v2/orders")
                    method = HttpMethod.Get
                    parameter("orderFilterType", orderType)
                    parameter("OrderStatusId", orderStatusId)
                    parameter("page",1)
                    parameter("pageCount",3000)
                }

                val response: HttpResponse = HttpStatement(requestBuilder, httpClient.client).execute()

                // A non-2xx status is thrown inside the try so it reaches the same catch, gets
                // logged and becomes an Error like a transport failure.
                if (response.status.isSuccess()) {
                    // A null body fails this cast; the exception is caught below and handled like
                    // any other failure.
                    ResponseResult.success(response.call.bodyNullable(typeInfo<GetOrderMerchantResponseDto>()) as GetOrderMerchantResponseDto)
                } else {
                    // The status code and the raw response text travel together on the exception.
                    throw NetworkException(response.status.value, response.bodyAsText())
                }
            } catch (e: Throwable) {
                httpClient.error("Error Calling network", e)
                ResponseResult.error(e)
            }

            when(result) {
                is ResponseResult.Success -> {
                    emit(result.data as GetOrderMerchantResponseDto)
                }
                is ResponseResult.Error -> {
                    // Failures were logged once above and are rethrown here, so collectors get the
                    // original exception rather than an empty flow.
                    throw result.error
                }
            }

        }
    }

    override suspend fun getHistoryMerchantOrders(
        page: Int
    ): Flow<GetOrderMerchantResponseDto> {
        // Same cold, single-emission flow as the live fetch, but without the order type and status
        // filters.
        return flow {
            val result: ResponseResult<GetOrderMerchantResponseDto> = try {
                val requestBuilder = HttpRequestBuilder().apply {
                    url(httpClient.baseUrl + "/mobile/merchant/v2/orders")
                    method = HttpMethod.Get
                    parameter("page", 1)
                    parameter("pageCount",3000)
                }

                val response: HttpResponse = HttpStatement(requestBuilder, httpClient.client).execute()

                if (response.status.isSuccess()) {
                    ResponseResult.success(response.call.bodyNullable(typeInfo<GetOrderMerchantResponseDto>()) as GetOrderMerchantResponseDto)
                } else {
                    throw NetworkException(response.status.value, response.bodyAsText())
                }
            } catch (e: Throwable) {
                httpClient.error("Error Calling network", e)
                ResponseResult.error(e)
            }

            when(result) {
                is ResponseResult.Success -> {
                    emit(result.data as GetOrderMerchantResponseDto)
                }
                is ResponseResult.Error -> {
                    throw result.error
                }
            }

        }
    }


}
