/*
 * Abstracts the cart backend: each suspend call returns a Flow of response DTOs rather than a
 * single value, so callers must collect it. Calls that change a cart, such as adding or removing
 * an item, hand back the updated cart details.
 */
package com.zenrara.cart.data.remote

import com.zenrara.cart.data.remote.dto.addToCart.request.AddToCartRequestDto
import com.zenrara.cart.data.remote.dto.getCarts.response.CartDetailsResponseDto
import com.zenrara.cart.data.remote.dto.getProductsByIds.request.GetProductsByIdsRequestDto
import com.zenrara.cart.data.remote.dto.getProductsByIds.response.ProductResponseDto
import com.zenrara.cart.data.remote.dto.getTotalNumberOfCarts.response.GetTotalNumberOfCartsDto
import kotlinx.coroutines.flow.Flow

interface CartRemote {
    suspend fun addToCart(addToCartRequestDto: AddToCartRequestDto): Flow<CartDetailsResponseDto>
    suspend fun getCartDetails(cartId: Long): Flow<CartDetailsResponseDto>
    suspend fun removeFromCart(cartId: Long, cartItemId: Long): Flow<CartDetailsResponseDto>
    suspend fun getProductsByIds(request: GetProductsByIdsRequestDto): Flow<List<ProductResponseDto>>
    suspend fun deleteCart(cartId: Long): Flow<Unit>
    /**
     * Both coordinates are nullable, so a count can be requested without a location.
     */
    suspend fun getTotalNumberOfCarts(latitude: Double?, longitude: Double?): Flow<GetTotalNumberOfCartsDto>
    /**
     * Results come back one page at a time, chosen by page.
     */
    suspend fun getAllCarts(latitude: Double?, longitude: Double?, page: Int): Flow<List<CartDetailsResponseDto>>
}
