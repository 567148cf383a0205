/*
 * Collects live merchant-order responses, maps each one to the domain response and emits it
 * downstream as a success resource.
 */
package com.zenrara.orders.data.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.orders.data.remote.dto.merchant.response.GetOrderMerchantResponseDto
import com.zenrara.orders.domain.model.merchant.GetOrderMerchantResponse
import kotlinx.coroutines.flow.FlowCollector

class LiveMerchantOrdersSuccessCollector(
    private val collector: FlowCollector<ResponseResource<GetOrderMerchantResponse>>,
    private val repository: OrdersRepositoryImpl
) : FlowCollector<GetOrderMerchantResponseDto> {

    /**
     * Uses the same getMerchantOrdersMapper as the history collector, so live and history results
     * share one domain shape.
     */
    override suspend fun emit(value: GetOrderMerchantResponseDto) {

        collector.emit(
            ResponseResource.success(
                repository.getMerchantOrdersMapper.mapToDomain(
                    value
                )
            )
        )
    }
}
