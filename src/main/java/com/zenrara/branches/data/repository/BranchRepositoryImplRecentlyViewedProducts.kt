/*
 * Replaces the stored recently viewed products with freshly fetched ones and emits them. Each
 * fetched product takes the branch id and store name of the stored product with the same
 * integrationId, or null when none matches.
 */
package com.zenrara.branches.data.repository

import com.zenrara.branches.data.remote.dto.getProductsByIds.response.ProductResponseDto
import com.zenrara.branches.domain.mapper.ProductMapper
import com.zenrara.branches.domain.model.BranchProduct
import com.zenrara.core.utilities.network.ResponseResource
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun BranchRepositoryImpl.emitRecentlyViewedProducts(
    collector: FlowCollector<ResponseResource<Set<BranchProduct>>>,
    productsSet: Set<BranchProduct>,
    list: List<ProductResponseDto>,
) {
    // Clearing first means only the products returned in list remain stored.
    clearRecentlyViewed()
    val products =
        list
            .reversed()
            .map { product ->
                val branchId =
                    productsSet.firstOrNull { p ->
                        p.integrationId == product.integrationId
                    }?.branch?.branchId
                val storeName =
                    productsSet.firstOrNull { p ->
                        p.integrationId == product.integrationId
                    }?.branch?.storeName
                val mappedProduct = ProductMapper(branchId, storeName).mapToDomain(product)
                addProductToRecentlyViewed(mappedProduct)
                mappedProduct
            }

    // Reversing again gives the emitted set the response order: list A, B, C is stored as C, B, A
    // but emitted as A, B, C.
    collector.emit(
        ResponseResource.success<Set<BranchProduct>>(products.reversed().toSet()),
    )
}
