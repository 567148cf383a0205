/*
 * Turns a failure in the order flow into an error result on the downstream collector, with the
 * message taken from the throwable's userErrorMessage.
 */
package com.zenrara.orders.data.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.network.userErrorMessage
import com.zenrara.orders.data.remote.dto.customer.response.GetCustomerOrdersItemDto
import com.zenrara.orders.domain.model.customer.OrderCustomerDetails
import kotlinx.coroutines.flow.FlowCollector

internal class ConfirmOrderErrorCollector(
    private val downstream: FlowCollector<ResponseResource<OrderCustomerDetails>>
) {
    /**
     * The parameters follow the Flow catch handler shape: collector receiver, then cause. The
     * collector is unused and nothing is rethrown, so the failure reaches downstream only as this
     * error item.
     */
    suspend operator fun invoke(
        collector: FlowCollector<GetCustomerOrdersItemDto>,
        cause: Throwable
    ) {
        downstream.emit(ResponseResource.error(cause.userErrorMessage()))
    }
}
