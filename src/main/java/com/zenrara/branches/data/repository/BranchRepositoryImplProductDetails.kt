/*
 * Fetches one product's details from the remote source as a flow, maps each result with a mapper
 * bound to the branch id, records the product as recently viewed, then emits it as a success.
 */
package com.zenrara.branches.data.repository

import com.zenrara.branches.domain.mapper.BranchProductMapper
import com.zenrara.branches.domain.model.BranchProduct
import com.zenrara.core.utilities.network.ResponseResource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

internal fun BranchRepositoryImpl.getProductDetailsFlow(
    branchId: Long,
    productId: String,
    clearCache: Boolean,
): Flow<ResponseResource<BranchProduct>> {
    return flow {
        val mapper = BranchProductMapper(branchId)
        // Errors thrown by the remote flow are passed to getProductDetailsErrorCollector.
        remote.getProductDetails(branchId, productId, clearCache)
            .catch { getProductDetailsErrorCollector(it) }
            .collect { data ->
                val product = mapper.mapToDomain(data)
                // The product is recorded before it is emitted.
                addProductToRecentlyViewed(product)
                emit(ResponseResource.success(product))
            }
    }
}
