/*
 * Reports a failed gift rejection by emitting an error resource with no payload type.
 */
package com.zenrara.orders.data.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.network.userErrorMessage
import kotlinx.coroutines.flow.FlowCollector

class RejectGiftErrorHandler(
    private val collector: FlowCollector<ResponseResource<Unit>>
) {

    /**
     * Suspends until the collector accepts the error, and the throwable is not rethrown.
     */
    suspend fun emitError(e: Throwable) {
        collector.emit(ResponseResource.error(e.userErrorMessage()))
    }
}
