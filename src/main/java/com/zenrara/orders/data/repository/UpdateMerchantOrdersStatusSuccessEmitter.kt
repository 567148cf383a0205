/*
 * Emits a successful merchant order status update after mapping one item of the merchant order
 * response into OrderMerchantDetails.
 */
package com.zenrara.orders.data.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.orders.data.remote.dto.merchant.response.GetOrderMerchantResponseDto
import com.zenrara.orders.domain.model.merchant.OrderMerchantDetails
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<ResponseResource<OrderMerchantDetails>>.emitUpdateMerchantOrdersStatusSuccess(
    repository: OrdersRepositoryImpl,
    item: GetOrderMerchantResponseDto.GetOrderMerchantResponseDtoItem
) {
    // Only the single item passed in is mapped, through the repository's
    // getSingleOrderMerchantMapper.
    emit(
        ResponseResource.success(
            repository.getSingleOrderMerchantMapper.mapToDomain(item)
        )
    )
}
