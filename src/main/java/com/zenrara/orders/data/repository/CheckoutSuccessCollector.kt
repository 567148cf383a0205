/*
 * Adapts a stream of CheckoutResponseDto to ResponseResource<CheckoutDetails>: each DTO goes
 * through the repository's checkoutMapper and is emitted downstream as a success.
 */
package com.zenrara.orders.data.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.orders.data.remote.dto.customer.response.CheckoutResponseDto
import com.zenrara.orders.domain.model.customer.CheckoutDetails
import kotlinx.coroutines.flow.FlowCollector

/**
 * Handles checkout success scenarios by collecting and mapping DTO to domain.
 */
internal class CheckoutSuccessCollector(
    private val collector: FlowCollector<ResponseResource<CheckoutDetails>>,
    private val repository: OrdersRepositoryImpl
) : FlowCollector<CheckoutResponseDto> {
    /**
     * Runs once for each DTO the source flow emits.
     */
    override suspend fun emit(value: CheckoutResponseDto) {
        // If mapping fails, nothing is emitted and the exception propagates out of emit.
        collector.emit(
            ResponseResource.success(
                data = repository.checkoutMapper.mapToDomain(value)
            )
        )
    }
}
