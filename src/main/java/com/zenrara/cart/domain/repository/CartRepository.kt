/*
 * Declares the cart data contract as suspend functions. Most return a Flow of ResponseResource
 * wrapping a cart, a page of carts, a count or Unit. The cart count is also offered as a nullable
 * Flow and as a plain Int, and a recently viewed product set is kept alongside.
 */
package com.zenrara.cart.domain.repository

import com.zenrara.cart.domain.model.AddToCartRequest
import com.zenrara.cart.domain.model.BranchProduct
import com.zenrara.cart.domain.model.Cart
import com.zenrara.cart.domain.model.RemoveFromCartRequest
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.view.PaginationResponse
import kotlinx.coroutines.flow.Flow

interface CartRepository {
    suspend fun addToCart(addToCartRequest: AddToCartRequest): Flow<ResponseResource<Cart>>
    suspend fun removeFromCart(removeFromCartRequest: RemoveFromCartRequest): Flow<ResponseResource<Cart>>
    suspend fun getCartDetails(cartId: Long): Flow<ResponseResource<Cart>>
    suspend fun deleteCart(cartId: Long): Flow<ResponseResource<Unit>>
    suspend fun getAllCarts(page: Int): Flow<ResponseResource<PaginationResponse<Cart>>>
    suspend fun getTotalNumberOfCarts(): Flow<ResponseResource<Int>>
    /**
     * Unlike the other queries, this count is not wrapped in ResponseResource, so its values may
     * be null.
     */
    suspend fun getCartCount(): Flow<Int?>
    suspend fun getCartCountInt(): Int

    // Recently viewed products
    suspend fun getRecentlyViewedProducts(): Flow<ResponseResource<Set<BranchProduct>>>
    /**
     * Recently viewed products are read back as a Set, so equal products appear only once.
     */
    suspend fun addProductToRecentlyViewed(product: BranchProduct)
    suspend fun clearRecentlyViewed()
}
