package com.zenrara.cart.data.remote.dto.getCarts.response

import kotlinx.serialization.Serializable

/**
 * This class has no properties of its own and only groups CartProductDto, which is referenced as
 * CartDetailsResponseDto.CartProductDto, so renaming or moving it changes that name for every use.
 */
@Serializable
class CartDetailsResponseDto {
    // Every field is optional in the payload and falls back to null when absent.
    @Serializable
    data class CartProductDto(
        val id: Long? = null,
        val itemId: String? = null,
        val variantId: String? = null,
        val selectedVariantOptions: List<String>? = null,
        val quantity: Int? = null,
        val unitPrice: Double? = null,
        val totalPrice: Double? = null,
        val internalUnitPrice: Double? = null,
        val internalTotalPrice: Double? = null,
        val itemName: String? = null,
        val itemArabicName: String? = null,
        val itemEnglishName: String? = null,
        val defaultImage: String? = null,
        val images: List<String>? = null,
        val catItemStatus: CartItemStatusDto? = null,
        val isHaveValidDiscount: Boolean? = null,
        val discount: ProductDiscountResponseDto? = null,
        val originalPrice: Double? = null,
        val totalOriginalPrice: Double? = null
    )
}
