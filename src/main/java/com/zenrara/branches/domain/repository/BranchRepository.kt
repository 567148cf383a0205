/*
 * Declares the branch, product, cart and recently-viewed operations as suspend functions. Apart
 * from the three recently-viewed mutators, each returns a Flow of ResponseResource, so callers
 * collect wrapped results instead of receiving a plain value. Branch and product lists arrive
 * wrapped in PaginationResponse.
 */
package com.zenrara.branches.domain.repository

import com.zenrara.branches.domain.model.AddToCartRequest
import com.zenrara.branches.domain.model.Branch
import com.zenrara.branches.domain.model.BranchItemsCount
import com.zenrara.branches.domain.model.BranchListItem
import com.zenrara.branches.domain.model.BranchProduct
import com.zenrara.branches.domain.model.Cart
import com.zenrara.branches.domain.model.GetBranchesRequest
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.view.PaginationResponse
import kotlinx.coroutines.flow.Flow

interface BranchRepository {
    /**
     * forceRefresh has no default, so each caller must pass it explicitly.
     */
    suspend fun getBranches(
        request: GetBranchesRequest,
        forceRefresh: Boolean,
    ): Flow<ResponseResource<PaginationResponse<BranchListItem>>>

    suspend fun getBranchDetails(
        branchId: Long,
        clearCache: Boolean = false,
    ): Flow<ResponseResource<Branch>>

    /**
     * Paging is driven by the caller through the explicit page argument.
     */
    suspend fun getAllBranchProducts(
        branchId: Long,
        categoryId: Long?,
        searchText: String?,
        storeId: Long?,
        page: Int,
    ): Flow<ResponseResource<PaginationResponse<BranchProduct>>>

    /**
     * Results come back as a Set, so equal BranchProduct entries cannot appear twice.
     */
    suspend fun getRecentlyViewedProducts(): Flow<ResponseResource<Set<BranchProduct>>>
    /**
     * This mutator returns nothing, unlike the Flow-returning reads, so callers get no result
     * stream for it.
     */
    suspend fun addProductToRecentlyViewed(product: BranchProduct)
    suspend fun removeProductFromRecentlyViewed(product: BranchProduct)
    suspend fun clearRecentlyViewed()
    suspend fun addToCart(addToCartRequest: AddToCartRequest): Flow<ResponseResource<Cart>>
    suspend fun getTotalNumberOfCarts(): Flow<ResponseResource<Int>>
    /**
     * As with getBranchDetails, clearCache defaults to false when omitted.
     */
    suspend fun getProductDetails(
        branchId: Long,
        productId: String,
        clearCache: Boolean = false,
    ): Flow<ResponseResource<BranchProduct>>

    suspend fun getDigitalCards(): Flow<ResponseResource<List<BranchProduct>>>
    suspend fun getNumberOfCartItemsByByBranchId(branchId: Long): Flow<ResponseResource<BranchItemsCount>>
    suspend fun getDigitalCardDetails(productId: String): Flow<ResponseResource<BranchProduct>>
}
