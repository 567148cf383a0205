package com.zenrara.orders.data.remote.source

import com.zenrara.orders.data.remote.OrdersRemote
import com.zenrara.orders.data.remote.dto.customer.response.GetCustomerOrdersItemDto
import com.pridarex.kmmcommons.network.AppHttpClient
import com.pridarex.kmmcommons.network.ResponseResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

public class OrderRemoteImpl(
    private val httpClient: AppHttpClient
) : OrdersRemote {
    /**
     * Nothing is requested until the flow is collected, and each collection sends a new request.
     */
    override suspend fun getCustomerOrdersById(orderId: Long): Flow<GetCustomerOrdersItemDto> = flow{
        val result = httpClient.get<GetCustomerOrdersItemDto>("/mobile/orders/$orderId/details")
        // Errors are thrown to the collector instead of being emitted.
        when(result) {
            is ResponseResult.Success -> emit(result.data)
            is ResponseResult.Error -> throw result.error
        }
    }
}
