/*
 * Collects merchant-order history responses and maps each whole DTO to the domain response through
 * the repository's getMerchantOrdersMapper. It re-emits the result downstream wrapped as a success
 * resource.
 */
package com.zenrara.orders.data.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.orders.data.remote.dto.merchant.response.GetOrderMerchantResponseDto
import com.zenrara.orders.domain.model.merchant.GetOrderMerchantResponse
import kotlinx.coroutines.flow.FlowCollector

class HistoryMerchantOrdersSuccessCollector(
    private val collector: FlowCollector<ResponseResource<GetOrderMerchantResponse>>,
    private val repository: OrdersRepositoryImpl
) : FlowCollector<GetOrderMerchantResponseDto> {

    /**
     * The full response is mapped in one call, so downstream receives one success per DTO rather
     * than one per order item.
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
