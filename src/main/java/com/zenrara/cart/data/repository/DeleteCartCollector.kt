package com.zenrara.cart.data.repository

import com.zenrara.core.utilities.network.ResponseResource
import kotlinx.coroutines.flow.FlowCollector

/**
 * Intercepts each emitted [Unit] from the service flow.
 *
 * Sits between the flow builder and the downstream collector: after a
 * successful delete it decrements the cart count through [repository]
 * and emits a Success state downstream.
 */
internal class DeleteCartCollector(
    private val repository: CartRepositoryImpl,
    private val downstream: FlowCollector<ResponseResource<Unit>>
) : FlowCollector<Unit?> {
    /**
     * A null value still counts as a successful delete. The count is decremented once per emitted
     * value, before Success is sent.
     */
    override suspend fun emit(value: Unit?) {
        repository.decrementCartCount()
        downstream.emit(ResponseResource.success(Unit))
    }
}
