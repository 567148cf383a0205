package com.zenrara.cart.data.remote.dto.getCarts.response

import kotlinx.serialization.Serializable

/*
 * Cart details as returned by the remote cart API. The nested CartProductDto
 * carries a cart line's identifiers, prices, names, images, status and discount.
 */
@Serializable
data class CartDetailsResponseDto(
    val id: Long? = null,
    val totalPrice: Double? = null,
    val internalTotalPrice: Double? = null
) {
    /**
     * Every field is nullable and defaults to null, so kotlinx.serialization accepts a cart line
     * whose JSON omits any key. Callers must therefore handle null for identifiers, quantity,
     * prices and status rather than assume the server sent them.
     */
    @Serializable
    data class CartProductDto(
        val id: Long? = null,
        val itemId: String? = null,
        val variantId: String? = null,
        val selectedVariantOptions: List<SelectedVariantOptionDto>? = null,
        val quantity: Int? = null,
        val unitPrice: Double? = null,
        val totalPrice: Double? = null,
        val internalUnitPrice: Double? = null,
        val internalTotalPrice: Double? = null,
        val itemName: String? = null,
        val itemArabicName: String? = null,
        val itemEnglishName: String? = null,
        val defaultImage: String? = null,
        val images: List<ProductImageDto>? = null,
        val cartItemStatus: CartItemStatusDto? = null,
        val isHaveValidDiscount: Boolean? = null,
        val discount: ProductDiscountResponseDto? = null,
        val originalPrice: Double? = null,
        val totalOriginalPrice: Double? = null
    )


}
