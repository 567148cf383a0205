package com.zenrara.branches.data.remote.dto.addToCart.response

import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so kotlinx.serialization treats each key as optional and a
 * payload that omits it still decodes.
 */
@Serializable
data class CartDetailsResponseDto(
    val id: Long? = null,

)
{
    @Serializable
    data class CartProductDto(
        val id: Long? = null,

    ) {

        @Serializable
        data class CartItemStatusDto(
            val id: Int? = null,
            val name: String? = null,
            val arabicName: String? = null,
            val englishName: String? = null,
        )

        /**
         * startOn and endOn stay raw strings, so decoding never parses them as dates.
         */
        @Serializable
        data class ProductDiscountResponseDto(
            val id: Long? = null,
            val productIntegrationId: String? = null,
            val arabicName: String? = null,
            val englishName: String? = null,
            val discountType: Int? = null,
            val discountStatus: Int? = null,
            val discountValue: Double? = null,
            val startOn: String? = null,
            val endOn: String? = null,
            val limitQuantity: Int? = null,
            val limitPerUser: Int? = null
        )
    }
}
