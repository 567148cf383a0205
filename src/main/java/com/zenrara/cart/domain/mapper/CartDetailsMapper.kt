/*
 * Converts a cart details response into the Cart domain model and an add-to-cart request into its
 * request DTO. Each mapping call builds a fresh product mapper seeded with the response's branch
 * id and the cartId given to the constructor, then maps every cart item through it. Missing cart
 * id or branch throws; other absent fields get placeholder defaults.
 */
package com.zenrara.cart.domain.mapper

import com.zenrara.cart.data.remote.dto.addToCart.request.AddToCartRequestDto
import com.zenrara.cart.data.remote.dto.getCarts.response.CartDetailsResponseDto
import com.zenrara.cart.domain.model.AddToCartRequest
import com.zenrara.cart.domain.model.Cart
import com.pridarex.kmmcommons.utils.ApiMapper

class CartDetailsMapper(
    private val cartId:Long
) : ApiMapper<CartDetailsResponseDto, Cart> {
    override fun mapToDomain(apiDTO: CartDetailsResponseDto): Cart {
        val cartBranchMapper = CartBranchMapper()
        // When the branch or its id is null this falls back to Int.MIN_VALUE as a Long, though a
        // null branch then throws below before any item is mapped.
        val cartProductMapper = CartProductMapper(apiDTO.branch?.id?:Int.MIN_VALUE.toLong(),cartId,)

        // The cart id here comes from the response, while the constructor cartId is only passed on
        // to each product; cartType matches on identifier and falls back to Retail.
        return Cart(
            cartId = apiDTO.id ?: throw Exception("Cart Id cannot be null"),
            branch = cartBranchMapper.mapToDomain(apiDTO.branch?:throw Exception("Branch cannot be null"), ),
            totalPrice = apiDTO.totalPrice?:Int.MIN_VALUE.toDouble(),
            canCheckout = apiDTO.canCheckout?:false,
            checkoutErrorMessage = apiDTO.checkoutErrorMessage ?: "-",
            products = apiDTO.cartItems?.map { cartProductDto ->
                cartProductMapper.mapToDomain(
                    cartProductDto,
                )
            } ?: listOf(),
            cartNote = "",
            isCouponAvailable = apiDTO.isCouponAvailable ?: true,
            isPrimeOrder = apiDTO.isPrimeOrder ?: false,
            primeMinimumOrderAmount = apiDTO.primeMinimumOrderAmount ?: Double.MIN_VALUE,
            cartType = Cart.CartType.entries.find { it.identifier == apiDTO.cartType } ?: Cart.CartType.Retail
        )
    }


}

fun AddToCartRequest.toRequestDto(): AddToCartRequestDto {
    // itemTypeId is 1 when variantId is null or blank (for example ""), otherwise 2.
    return AddToCartRequestDto(
        itemId =itemId ,
        variantId = variantId ,
        branchId = branchId.toString(),
        quantity = quantity,
        itemTypeId = if (variantId.isNullOrBlank()) 1 else 2
    )
}
