/*
 * Reports a failed single merchant-order lookup by emitting an error resource to the given
 * collector.
 */
package com.zenrara.orders.data.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.network.userErrorMessage
import com.zenrara.orders.domain.model.merchant.OrderMerchantDetails
import kotlinx.coroutines.flow.FlowCollector

class MerchantOrderByIdErrorHandler(
    private val collector: FlowCollector<ResponseResource<OrderMerchantDetails>>
) {

    /**
     * Suspends until the collector accepts the error, and nothing is returned or rethrown.
     */
    suspend fun emitError(e: Throwable) {
        collector.emit(
            ResponseResource.error(e.userErrorMessage())
        )
    }
}
