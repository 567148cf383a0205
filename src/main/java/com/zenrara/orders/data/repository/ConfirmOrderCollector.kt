/*
 * Adapts a flow of customer order DTOs to a downstream collector of domain results. For each order
 * it first drains the cart repository's total-cart-count flow, then maps the DTO with the
 * repository's mapper and emits it as a success.
 */
package com.zenrara.orders.data.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.orders.data.remote.dto.customer.response.GetCustomerOrdersItemDto
import com.zenrara.orders.domain.model.customer.OrderCustomerDetails
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect

internal class ConfirmOrderCollector(
    private val repository: OrdersRepositoryImpl,
    private val downstream: FlowCollector<ResponseResource<OrderCustomerDetails>>
) : FlowCollector<GetCustomerOrdersItemDto> {
    override suspend fun emit(value: GetCustomerOrdersItemDto) {
        // Run the cart count flow to completion before reporting the confirmed order
        repository.cartRepository.getTotalNumberOfCarts()
            .collect()
        // This runs only after the cart flow completes; if that flow throws, the exception leaves
        // emit here and no success is sent for this order.
        downstream.emit(
            ResponseResource.success(
                repository.getCustomerOrdersMapper.mapToDomain(
                    value
                )
            )
        )
    }
}
