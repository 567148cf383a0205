/*
 * Reports a checkout failure as data by emitting an error ResponseResource<CheckoutDetails> built
 * from the userErrorMessage text of the Throwable.
 */
package com.zenrara.orders.data.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.network.userErrorMessage
import com.zenrara.orders.domain.model.customer.CheckoutDetails
import kotlinx.coroutines.flow.FlowCollector

/**
 * Handles checkout error scenarios by emitting error resource.
 */
internal class CheckoutErrorHandler(
    private val collector: FlowCollector<ResponseResource<CheckoutDetails>>
) {
    suspend operator fun invoke(e: Throwable) {
        // Emits on the same collector used by CheckoutSuccessCollector, so one stream carries both
        // outcomes.
        collector.emit(
            ResponseResource.error(e.userErrorMessage())
        )
    }
}
