/*
 * Turns a failed gift-missing-info request into an error resource emitted on the wrapped flow
 * collector.
 */
package com.zenrara.orders.data.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.network.userErrorMessage
import com.zenrara.orders.domain.model.customer.GiftMissingInfo
import kotlinx.coroutines.flow.FlowCollector

class GiftMissingInfoErrorHandler(
    private val collector: FlowCollector<ResponseResource<GiftMissingInfo>>
) {

    /**
     * Suspends until the collector takes the error, and the throwable is not rethrown.
     */
    suspend fun emitError(e: Throwable) {
        collector.emit(ResponseResource.error(e.userErrorMessage()))
    }
}
