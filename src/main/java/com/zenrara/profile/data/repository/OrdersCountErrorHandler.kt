/*
 * Turns a failure in the orders-count fetch into an error resource with a user-facing message.
 */
package com.zenrara.profile.data.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.network.userErrorMessage
import com.zenrara.profile.domain.model.OrdersCount
import kotlinx.coroutines.flow.FlowCollector

class OrdersCountErrorHandler(
    private val collector: FlowCollector<ResponseResource<OrdersCount>>,
) {
    /**
     * The throwable is not rethrown, so downstream sees the failure only as this value.
     */
    suspend operator fun invoke(e: Throwable) {
        collector.emit(ResponseResource.error(e.userErrorMessage()))
    }
}
