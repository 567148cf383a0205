package com.zenrara.branches.data.remote.dto.addToCart.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so a response missing a key still decodes rather than throwing
 * MissingFieldException.
 */
@Serializable
data class CartDetailsResponseDto(
    @SerialName("id") private val id: Long? = null,
) {
    @Serializable
    data class CartProductDto(
        @SerialName("id") private val id: Long? = null,
    ) {
        /**
         * Dates stay raw strings and type/status raw ints; decoding does no parsing or range
         * checking.
         */
        @Serializable
        data class ProductDiscountResponseDto(
            @SerialName("id") private val id: Long? = null,
            @SerialName("productIntegrationId") private val productIntegrationId: String? = null,
            @SerialName("arabicName") private val arabicName: String? = null,
            @SerialName("englishName") private val englishName: String? = null,
            @SerialName("discountType") private val discountType: Int? = null,
            @SerialName("discountStatus") private val discountStatus: Int? = null,
            @SerialName("discountValue") private val discountValue: Double? = null,
            @SerialName("startOn") private val startOn: String? = null,
            @SerialName("endOn") private val endOn: String? = null,
            @SerialName("limitQuantity") private val limitQuantity: Int? = null,
            @SerialName("limitPerUser") private val limitPerUser: Int? = null,
        )

        /**
         * Unlike its sibling DTOs, these properties are public, so callers can read them directly.
         */
        @Serializable
        data class ProductImageDto(
            @SerialName("url") val url: String? = null,
            @SerialName("integrationId") val integrationId: String? = null,
        )
    }

}
