/*
 * Reports a failed live merchant-order request by emitting an error resource to the given
 * collector.
 */
package com.zenrara.orders.data.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.network.userErrorMessage
import com.zenrara.orders.domain.model.merchant.GetOrderMerchantResponse
import kotlinx.coroutines.flow.FlowCollector

class LiveMerchantOrdersErrorHandler(
    private val collector: FlowCollector<ResponseResource<GetOrderMerchantResponse>>
) {
    /**
     * Suspends until the collector has accepted the error, and the throwable is not rethrown.
     */
    suspend fun emitError(e: Throwable) {
        collector.emit(
            ResponseResource.error(e.userErrorMessage())
        )
    }
}
