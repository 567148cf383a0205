/*
 * Declares suspend lookups of share URLs for a branch or a product; the product lookup also takes
 * a ProductType, and each URL string arrives wrapped in a ResponseResource Flow.
 */
package com.zenrara.branches.domain.repository

import com.zenrara.branches.domain.model.ProductType
import com.zenrara.core.utilities.network.ResponseResource
import kotlinx.coroutines.flow.Flow

interface SharingRepository {
    suspend fun getProductSharUrl(
        branchId: Long,
        productId: String,
        productType: ProductType,
    ): Flow<ResponseResource<String>>

    suspend fun getBranchSharUrl(branchId: Long): Flow<ResponseResource<String>>
}
