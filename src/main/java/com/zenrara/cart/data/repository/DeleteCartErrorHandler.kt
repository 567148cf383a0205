package com.zenrara.cart.data.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.network.userErrorMessage
import kotlinx.coroutines.flow.FlowCollector

/**
 * Catches any exception thrown during the delete cart flow collection
 * and emits it downstream as an Error state with a user facing message.
 */
internal class DeleteCartErrorHandler internal constructor(
    private val downstream: FlowCollector<ResponseResource<Unit>>
) {
    /**
     * The collector argument is not used. Every error reaches downstream as an Error carrying the
     * user facing message.
     */
    suspend operator fun invoke(_collector: FlowCollector<Unit>, e: Throwable) {
        downstream.emit(ResponseResource.error(e.userErrorMessage()))
    }
}
