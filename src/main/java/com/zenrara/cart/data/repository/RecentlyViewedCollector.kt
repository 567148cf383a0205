/*
 * Rebuilds the recently viewed store from fetched product responses and emits the mapped products
 * as one success set. Each product takes its branch id and store name from the entry in
 * productsSet with the same integrationId, or null when there is no match.
 */
package com.zenrara.cart.data.repository

import com.zenrara.cart.data.remote.dto.getProductsByIds.response.ProductResponseDto
import com.zenrara.cart.domain.mapper.ProductMapper
import com.zenrara.cart.domain.model.BranchProduct
import com.zenrara.core.utilities.network.ResponseResource
import kotlinx.coroutines.flow.FlowCollector

internal class RecentlyViewedCollector(
    private val repository: CartRepositoryImpl,
    private val collector: FlowCollector<ResponseResource<Set<BranchProduct>>>,
    private val productsSet: Set<BranchProduct>,
) : FlowCollector<List<ProductResponseDto>> {
    // Replaces the stored recently viewed products with the fetched ones, keeping each product's branch.
    override suspend fun emit(value: List<ProductResponseDto>) {
        // Clearing first leaves the store holding only this response's products.
        repository.clearRecentlyViewed()
        // Products are added to the store from last to first, and the second reverse restores
        // response order in the emitted set.
        collector.emit(ResponseResource.success(
            value.reversed().map { dto ->
                val branchId = productsSet.firstOrNull { it.integrationId == dto.integrationId }?.branch?.branchId
                val storeName = productsSet.firstOrNull { it.integrationId == dto.integrationId }?.branch?.storeName
                ProductMapper(branchId, storeName).mapToDomain(dto).also { repository.addProductToRecentlyViewed(it) }
            }.reversed().toSet()))
    }
}
