package com.zenrara.cart.data.remote.dto.getCarts.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so a response missing any key still decodes, and callers must
 * handle null for each value.
 */
@Serializable
data class CartDetailsResponseDto(
    @SerialName("id")
    val id: Long? = null,
) {
    @Serializable
    data class CartProductDto(
        @SerialName("id")
        val id: Long? = null,
    ) {
        /**
         * startOn and endOn stay raw strings and discountType and discountStatus stay integer
         * codes, so no date or enum parsing happens while decoding.
         */
        @Serializable
        data class ProductDiscountResponseDto(
            @SerialName("id")
            val id: Long? = null,
            @SerialName("productIntegrationId")
            val productIntegrationId: String? = null,
            @SerialName("arabicName")
            val arabicName: String? = null,
            @SerialName("englishName")
            val englishName: String? = null,
            @SerialName("discountType")
            val discountType: Int? = null,
            @SerialName("discountStatus")
            val discountStatus: Int? = null,
            @SerialName("discountValue")
            val discountValue: Double? = null,
            @SerialName("startOn")
            val startOn: String? = null,
            @SerialName("endOn")
            val endOn: String? = null,
            @SerialName("limitQuantity")
            val limitQuantity: Int? = null,
            @SerialName("limitPerUser")
            val limitPerUser: Int? = null,
        )

        @Serializable
        data class ProductImageDto(
            @SerialName("url")
            val url: String? = null,
            @SerialName("integrationId")
            val integrationId: String? = null,
        )
    }
}
