/*
 * Maps each fetched customer order DTO to its domain model with the repository's mapper and emits
 * it downstream as a success.
 */
package com.zenrara.orders.data.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.orders.data.remote.dto.customer.response.GetCustomerOrdersItemDto
import com.zenrara.orders.domain.model.customer.OrderCustomerDetails
import kotlinx.coroutines.flow.FlowCollector

internal class GetCustomerOrdersByIdCollector(
    private val repository: OrdersRepositoryImpl,
    private val downstream: FlowCollector<ResponseResource<OrderCustomerDetails>>
) : FlowCollector<GetCustomerOrdersItemDto> {
    override suspend fun emit(value: GetCustomerOrdersItemDto) {
        // Unlike the confirm path, no cart count refresh runs first. An exception from the mapper
        // propagates out of emit instead of becoming an error result.
        downstream.emit(ResponseResource.success(repository.getCustomerOrdersMapper.mapToDomain(value)))
    }
}
