/*
 * Acts as a FlowCollector of GetCustomerOrdersItemDto that wraps a collector of
 * ResponseResource<OrderCustomerDetails>. Each DTO it receives is converted by the repository's
 * getCustomerOrdersMapper and passed on as a success resource.
 */
package com.zenrara.orders.data.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.orders.data.remote.dto.customer.response.GetCustomerOrdersItemDto
import com.zenrara.orders.domain.model.customer.OrderCustomerDetails
import kotlinx.coroutines.flow.FlowCollector

/**
 * Handles change order payment success scenarios by collecting and mapping DTO to domain.
 */
internal class ChangeOrderPaymentSuccessCollector(
    private val collector: FlowCollector<ResponseResource<OrderCustomerDetails>>,
    private val repository: OrdersRepositoryImpl
): FlowCollector<GetCustomerOrdersItemDto> {
    /**
     * Each value received produces exactly one success emission downstream.
     */
    override suspend fun emit(value: GetCustomerOrdersItemDto) {
        // Mapping happens before the emit, so if mapToDomain throws, nothing is emitted and the
        // exception propagates to the caller of emit.
        collector.emit(
            ResponseResource.success(
                data = repository.getCustomerOrdersMapper.mapToDomain(value)
            )
        )
    }

}
