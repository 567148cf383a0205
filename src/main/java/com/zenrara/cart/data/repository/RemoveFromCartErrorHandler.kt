package com.zenrara.cart.data.repository

import com.zenrara.cart.domain.model.Cart
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.network.userErrorMessage
import kotlinx.coroutines.flow.FlowCollector

/**
 * Error handler for the remove from cart flow.
 * This handler is responsible for **handling** the errors from Kotlin Flow,
 * wrapping them on the appropriate [ResponseResource] object,
 * and then emit the resulting [ResponseResource] object to the terminal [FlowCollector].
 *
 * @property flowCollector the **terminal** [FlowCollector] object for collecting the result emitted
 * from this flow
 */
internal class RemoveFromCartErrorHandler(val flowCollector: FlowCollector<ResponseResource<Cart>>) {

    /**
     * Handles the errors thrown by Kotlin Flows,
     * and sends them to the terminal flow collector.
     *
     * @param error the throwable to be handled.
     */
    suspend operator fun invoke(error: Throwable) {
        // The throwable is not rethrown. Only its user-facing message reaches the terminal
        // collector, as an error result, so the caller receives a value rather than an exception.
        ResponseResource.error<Cart>(error.userErrorMessage()).run {
            flowCollector.emit(this)
        }
    }
}
