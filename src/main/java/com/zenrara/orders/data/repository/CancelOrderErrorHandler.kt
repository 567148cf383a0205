/*
 * Reports a failure as data: invoke takes any Throwable, wraps the text from userErrorMessage in
 * an error ResponseResource and emits it to the collector given at construction.
 */
package com.zenrara.orders.data.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.network.userErrorMessage
import kotlinx.coroutines.flow.FlowCollector

/**
 * Handles cancel order error scenarios by emitting error resource.
 */
internal class CancelOrderErrorHandler(
    private val collector: FlowCollector<ResponseResource<Unit>>
) {
    suspend operator fun invoke(e: Throwable) {
        // The failure goes downstream as an error value; invoke does not rethrow e.
        collector.emit(
            ResponseResource.error(e.userErrorMessage())
        )
    }
}
