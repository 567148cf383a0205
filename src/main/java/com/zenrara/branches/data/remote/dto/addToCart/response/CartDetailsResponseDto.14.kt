package com.zenrara.branches.data.remote.dto.addToCart.response

import kotlinx.serialization.Serializable

/**
 * Each field defaults to null, so a response that lacks a key still decodes instead of throwing.
 */
@Serializable
data class CartDetailsResponseDto(
    val orderDetail: OrderDetailDto? = null
) {

    @Serializable
    data class CartProductDto(
        val selectedVariantsOptions: List<SelectedVariantOptionDto>? = null,
    ) {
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
