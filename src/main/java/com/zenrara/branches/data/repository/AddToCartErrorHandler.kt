/*
 * Wraps a caught add-to-cart failure as an error result, using the throwable's user-facing
 * message, and emits it on the collector supplied at construction.
 */
package com.zenrara.branches.data.repository

import com.zenrara.branches.domain.model.Cart
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.network.userErrorMessage
import kotlinx.coroutines.flow.FlowCollector

internal class AddToCartErrorHandler(
    private val collector: FlowCollector<ResponseResource<Cart>>,
) {

    // Emit the caught error as a user-facing error message
    suspend operator fun invoke(error: Throwable) {
        collector.emit(
            ResponseResource.error(
                error.userErrorMessage()
            )
        )
    }
}
