package com.zenrara.orders.data.remote.dto.merchant.response

import kotlinx.serialization.Serializable

/**
 * Has no properties and only groups the nested DTOs. They are nested, not inner, so each can be
 * decoded without an instance of this class.
 */
@Serializable
class GetOrderMerchantResponseDto {

    /**
     * Each property defaults to null, so a response that omits a key still decodes and that field
     * reads as null.
     */
    @Serializable
    data class GetOrderMerchantResponseDtoItem(

        val id: Int? = null

    ) {

        @Serializable
        data class OrderItemDto(

            val id: Int? = null
        ) {

            @Serializable
            data class ProductDto(
                val arabicName: String? = null,
                val englishName: String? = null,
                val productIntegrationId: String? = null

            ) {

                // Discount data of a product in a merchant order.
                @Serializable
                data class DiscountDto(

                    val arabicName: String? = null,
                    val discountStatus: Int? = null,
                    val discountType: Int? = null,
                    val discountValue: Double? = null,
                    val endOn: String? = null,
                    val englishName: String? = null,
                    val id: Int? = null,
                    val limitPerUser: Int? = null,
                    val limitQuantity: Int? = null,
                    val productIntegrationId: String? = null,
                    val startOn: String? = null
                )
            }
        }
    }
}
