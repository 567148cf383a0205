package com.zenrara.branches.data.remote

import com.zenrara.branches.data.remote.dto.addToCart.request.AddToCartRequestDto
import com.zenrara.branches.data.remote.dto.addToCart.response.CartDetailsResponseDto
import com.zenrara.branches.data.remote.dto.getBranch.response.GetBranchDetailsResponseDto
import com.zenrara.branches.data.remote.dto.getBranchProducts.response.BranchProductResponseDto
import com.zenrara.branches.data.remote.dto.getBranches.response.GetNearbyBranchesResponseDto
import com.zenrara.branches.data.remote.dto.getNumberOfCartItemsByBranchId.response.GetNumberOfCartItemsByBranchIdDto
import com.zenrara.branches.data.remote.dto.getProductsByIds.request.GetProductsByIdsRequestDto
import com.zenrara.branches.data.remote.dto.getProductsByIds.response.ProductResponseDto
import com.zenrara.branches.data.remote.dto.getTotalNumberOfCarts.response.GetTotalNumberOfCartsDto
import com.zenrara.branches.domain.model.GetBranchesRequest
import kotlinx.coroutines.flow.Flow

interface BranchesRemote {
    suspend fun getBranchDetails(branchId: Long, latitude: Double?, longitude: Double?, clearCache: Boolean): Flow<GetBranchDetailsResponseDto>

    suspend fun getAllBranchProducts(
        branchId: Long,
        categoryId: Long?,
        searchText: String?,
        storeId: Long?,
        page: Int,
    ): Flow<List<BranchProductResponseDto>>

    suspend fun getProductDetails(branchId: Long, productId: String, clearCache: Boolean): Flow<BranchProductResponseDto>

    suspend fun getBranches(request: GetBranchesRequest, forceRefresh: Boolean): Flow<List<GetNearbyBranchesResponseDto>>

    suspend fun getProductsByIds(request: GetProductsByIdsRequestDto): Flow<List<ProductResponseDto>>

    suspend fun getNumberOfCartItemsByByBranchId(branchId: Long): Flow<GetNumberOfCartItemsByBranchIdDto>

    suspend fun addToCart(addToCartRequestDto: AddToCartRequestDto): Flow<CartDetailsResponseDto>

    suspend fun getTotalNumberOfCarts(latitude: Double?, longitude: Double?): Flow<GetTotalNumberOfCartsDto>

    suspend fun getDigitalCards(): Flow<List<BranchProductResponseDto>>

    suspend fun getDigitalCardDetails(productId: String): Flow<BranchProductResponseDto>
}
