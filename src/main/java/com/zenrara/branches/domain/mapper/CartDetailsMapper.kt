/*
 * Builds a Cart from a cart-details response, mapping every cart item through one shared
 * CartProductMapper.
 */
package com.zenrara.branches.domain.mapper

import com.zenrara.branches.data.remote.dto.addToCart.response.CartDetailsResponseDto
import com.zenrara.branches.domain.model.Cart
import com.pridarex.kmmcommons.utils.ApiMapper

class CartDetailsMapper(
    private val cartId: Long
) : ApiMapper<CartDetailsResponseDto, Cart> {
    override fun mapToDomain(apiDTO: CartDetailsResponseDto): Cart {
        // With no branch, every product gets Int.MIN_VALUE widened to Long. Products take their
        // cartId from the constructor, not from apiDTO.id.
        val branchId = apiDTO.branch?.id ?: Int.MIN_VALUE.toLong()

        val mapper = CartProductMapper(
            branchId = branchId,
            cartId = cartId,
        )

        return Cart(
            cartId = apiDTO.id ?: throw Exception("Cart Id cannot be null"),
            products = apiDTO.cartItems?.map {
                mapper.mapToDomain(it)
            } ?: emptyList()
        )
    }
}
