/*
 * Emits a failed merchant order status update as an error resource typed to OrderMerchantDetails,
 * the same type as the success path, with the message from userErrorMessage.
 */
package com.zenrara.orders.data.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.network.userErrorMessage
import com.zenrara.orders.domain.model.merchant.OrderMerchantDetails
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<ResponseResource<OrderMerchantDetails>>.emitUpdateMerchantOrdersStatusError(
    e: Throwable
) {
    emit(ResponseResource.error(e.userErrorMessage()))
}
