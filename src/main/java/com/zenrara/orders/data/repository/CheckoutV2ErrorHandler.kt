/*
 * Reports a failure on the V2 checkout path as an error ResponseResource<CheckoutDetailsV2>, using
 * the userErrorMessage text of the Throwable.
 */
package com.zenrara.orders.data.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.network.userErrorMessage
import com.zenrara.orders.domain.model.customer.CheckoutDetailsV2
import kotlinx.coroutines.flow.FlowCollector

/**
 * Handles checkout v2 error scenarios by emitting error resource.
 */
internal class CheckoutV2ErrorHandler(
    private val collector: FlowCollector<ResponseResource<CheckoutDetailsV2>>
) {
    suspend operator fun invoke(e: Throwable) {
        // Only the message text reaches the collector; the Throwable itself is not forwarded.
        collector.emit(
            ResponseResource.error(e.userErrorMessage())
        )
    }
}
