package com.zenrara.branches.data.repository

import com.zenrara.branches.data.remote.dto.getTotalNumberOfCarts.response.GetTotalNumberOfCartsDto
import com.zenrara.core.utilities.network.ResponseResource
import kotlinx.coroutines.flow.FlowCollector

/**
 * A custom [FlowCollector] for collecting cart count data.
 */
internal class CartCountCollector(
    private val repository: BranchRepositoryImpl,
    private val collector: FlowCollector<ResponseResource<Int>>
) : FlowCollector<GetTotalNumberOfCartsDto> {

    /**
     * Updates the repository with the cart count and emits it.
     *
     * @param value The [GetTotalNumberOfCartsDto] containing cart count data.
     */
    override suspend fun emit(value: GetTotalNumberOfCartsDto) {
        // A null cartsCount is stored and emitted as 0. The repository is updated before emitting,
        // so downstream collectors see the stored count already refreshed.
        repository.updateCartCount(value.cartsCount ?: 0)
        collector.emit(ResponseResource.success(value.cartsCount ?: 0))
    }
}
