/*
 * Maps each orders-count response DTO to its domain model and sends it downstream wrapped as a
 * success resource.
 */
package com.zenrara.profile.data.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.profile.data.remote.dto.getOrdersCount.GetOrdersCountResponseDto
import com.zenrara.profile.domain.model.OrdersCount
import kotlinx.coroutines.flow.FlowCollector

class OrdersCountSuccessCollector(
    private val collector: FlowCollector<ResponseResource<OrdersCount>>,
    private val repository: ProfileRepositoryImpl,
) : FlowCollector<GetOrdersCountResponseDto> {
    /**
     * The repository's ordersCountMapper does the conversion, and any exception it throws reaches
     * the caller.
     */
    override suspend fun emit(value: GetOrdersCountResponseDto) {
        collector.emit(ResponseResource.success(repository.ordersCountMapper.mapToDomain(value)))
    }
}
