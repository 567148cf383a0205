/*
 * Turns each received page of order DTOs into one paginated success result. Each item is mapped to
 * the domain model in order, and a next-page flag is attached based on the page size.
 */
package com.zenrara.orders.data.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.view.PaginationResponse
import com.zenrara.orders.data.remote.dto.customer.response.GetCustomerOrdersItemDto
import com.zenrara.orders.domain.model.customer.OrderCustomerDetails
import kotlinx.coroutines.flow.FlowCollector

internal class GetCustomerOrdersCollector(
    private val downstream: FlowCollector<ResponseResource<PaginationResponse<OrderCustomerDetails>>>,
    private val repository: OrdersRepositoryImpl
) : FlowCollector<List<GetCustomerOrdersItemDto>> {
    override suspend fun emit(value: List<GetCustomerOrdersItemDto>) {
        val mapped = value.map { repository.getCustomerOrdersMapper.mapToDomain(it) }
        // A full page of 100 items means more pages may follow
        val hasNextPage = value.size >= 100
        downstream.emit(ResponseResource.success(PaginationResponse(mapped, hasNextPage)))
    }
}
