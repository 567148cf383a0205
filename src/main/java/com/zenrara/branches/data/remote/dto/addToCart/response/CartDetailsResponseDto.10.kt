package com.zenrara.branches.data.remote.dto.addToCart.response

import kotlinx.serialization.Serializable

/**
 * Cart totals as decoded from the response. These three fields have no defaults, so with default
 * Json settings each key must be present, though null is accepted. CartProductDto's fields default
 * to null, so it tolerates absent keys.
 */
@Serializable
data class CartDetailsResponseDto(
    val id: Long?,
    val totalPrice: Double?,
    val internalTotalPrice: Double?
){
    // A single cart line with its pricing, images and discount.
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
