package com.zenrara.cart.data.remote.dto.getCarts.response

import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so each key is optional and a missing key decodes to null
 * instead of failing.
 */
@Serializable
data class CartDetailsResponseDto(
    val cartId: String? = null,
    val cartTurnOver: Double? = null,
    val cartProductsCount: Int? = null,
    val products: List<CartProductDto>? = null,
) {
    /**
     * A missing selectedVariantOption key decodes to null, while an empty JSON array gives an
     * empty list.
     */
    @Serializable
    data class CartProductDto(

        val selectedVariantOption: List<SelectedVariantOptionDto>? = null,
    ) {

        // Property names are the serialized JSON keys, spelling included.
        @Serializable
        data class SelectedVariantOptionDto(
            val integrationId: String? = null,
            val varaintOptionArabicName: String? = null,
            val varaintOptionEnglsihName: String? = null,
            val varaintOptionId: String? = null,
            val varaintOptionValueArabicName: String? = null,
            val varaintOptionValueEnglishName: String? = null,
            val varaintOptionValueId: String? = null,
        )
    }
}
