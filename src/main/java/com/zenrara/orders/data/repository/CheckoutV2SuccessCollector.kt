/*
 * Adapts a stream of CheckoutV2ResponseDto to ResponseResource<CheckoutDetailsV2> by mapping each
 * DTO with the repository's checkoutV2Mapper.
 */
package com.zenrara.orders.data.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.orders.data.remote.dto.customer.response.CheckoutV2ResponseDto
import com.zenrara.orders.domain.model.customer.CheckoutDetailsV2
import kotlinx.coroutines.flow.FlowCollector

/**
 * Reads the repository only for checkoutV2Mapper.
 */
internal class CheckoutV2SuccessCollector(
    private val collector: FlowCollector<ResponseResource<CheckoutDetailsV2>>,
    private val repository: OrdersRepositoryImpl
) : FlowCollector<CheckoutV2ResponseDto> {
    override suspend fun emit(value: CheckoutV2ResponseDto) {
        // Mapping runs first, so a mapper exception stops emission.
        collector.emit(
            ResponseResource.success(
                data = repository.checkoutV2Mapper.mapToDomain(value)
            )
        )
    }
}
