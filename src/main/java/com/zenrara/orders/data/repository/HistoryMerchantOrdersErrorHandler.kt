/*
 * Reports a failed merchant-order history request by emitting an error resource to the given
 * collector.
 */
package com.zenrara.orders.data.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.network.userErrorMessage
import com.zenrara.orders.domain.model.merchant.GetOrderMerchantResponse
import kotlinx.coroutines.flow.FlowCollector

class HistoryMerchantOrdersErrorHandler(
    private val collector: FlowCollector<ResponseResource<GetOrderMerchantResponse>>
) {
    /**
     * Suspends until the collector has accepted the error, and nothing is returned or rethrown.
     */
    suspend fun emitError(e: Throwable) {
        collector.emit(
            ResponseResource.error(e.userErrorMessage())
        )
    }
}
