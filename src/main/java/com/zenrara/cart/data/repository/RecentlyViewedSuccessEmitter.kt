package com.zenrara.cart.data.repository

import com.zenrara.cart.domain.model.BranchProduct
import com.zenrara.core.utilities.network.ResponseResource
import kotlinx.coroutines.flow.FlowCollector

// On a failed product request, emits the already known products instead.
internal class RecentlyViewedSuccessEmitter(
    private val collector: FlowCollector<ResponseResource<Set<BranchProduct>>>,
    private val productsSet: Set<BranchProduct>,
) {
    /**
     * Emits the products in reverse of the set's order, and toSet keeps that reversed order.
     */
    suspend fun emit() = collector.emit(ResponseResource.success(productsSet.reversed().toSet()))
}
