/*
 * Collects a single order item from the merchant-order response rather than the whole response. It
 * maps that item to OrderMerchantDetails and emits it downstream as a success resource.
 */
package com.zenrara.orders.data.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.orders.data.remote.dto.merchant.response.GetOrderMerchantResponseDto
import com.zenrara.orders.domain.model.merchant.OrderMerchantDetails
import kotlinx.coroutines.flow.FlowCollector

class MerchantOrderByIdSuccessCollector(
    private val collector: FlowCollector<ResponseResource<OrderMerchantDetails>>,
    private val repository: OrdersRepositoryImpl
) : FlowCollector<GetOrderMerchantResponseDto.GetOrderMerchantResponseDtoItem> {

    /**
     * Uses getSingleOrderMerchantMapper, not the list mapper, because only one item arrives per
     * call.
     */
    override suspend fun emit(
        value: GetOrderMerchantResponseDto.GetOrderMerchantResponseDtoItem
    ) {

        collector.emit(
            ResponseResource.success(
                repository.getSingleOrderMerchantMapper.mapToDomain(value)
            )
        )
    }
}
