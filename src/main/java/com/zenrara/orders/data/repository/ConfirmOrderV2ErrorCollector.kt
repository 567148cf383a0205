/*
 * Reports a failure in the order-creation flow as an error result on the downstream Long
 * collector, with the message taken from userErrorMessage.
 */
package com.zenrara.orders.data.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.network.userErrorMessage
import com.zenrara.orders.data.remote.dto.customer.response.CreateOrderV2ResponseDto
import kotlinx.coroutines.flow.FlowCollector

internal class ConfirmOrderV2ErrorCollector(
    private val downstream: FlowCollector<ResponseResource<Long>>
) {
    /**
     * The collector argument is ignored and the cause is not rethrown, so downstream sees a single
     * error item.
     */
    suspend operator fun invoke(
        collector: FlowCollector<CreateOrderV2ResponseDto>,
        cause: Throwable
    ) {
        downstream.emit(ResponseResource.error(cause.userErrorMessage()))
    }
}
