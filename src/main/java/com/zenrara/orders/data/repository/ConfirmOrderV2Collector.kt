/*
 * Converts each order-creation response into a success result that carries the created order's id,
 * for a downstream collector of Long results.
 */
package com.zenrara.orders.data.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.orders.data.remote.dto.customer.response.CreateOrderV2ResponseDto
import kotlinx.coroutines.flow.FlowCollector

internal class ConfirmOrderV2Collector(
    private val downstream: FlowCollector<ResponseResource<Long>>
) : FlowCollector<CreateOrderV2ResponseDto> {
    /**
     * A missing id still produces success, not an error, so callers must check for Long.MIN_VALUE.
     */
    override suspend fun emit(value: CreateOrderV2ResponseDto) {
        // Long.MIN_VALUE marks a response without an order id
        downstream.emit(ResponseResource.success(value.orderId ?: Long.MIN_VALUE))
    }
}
