package com.zenrara.orders.data.remote.dto.merchant.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * These outer classes hold no fields and only scope the nested types. An instance serializes as an
 * empty JSON object.
 */
@Serializable
class GetOrderMerchantResponseDto {
    @Serializable
    class GetOrderMerchantResponseDtoItem {
        @Serializable
        class OrderItemDto {
            @Serializable
            class ProductDto {
                /**
                 * Every field is nullable with a null default, so a discount missing any key still
                 * decodes. The SerialName values pin the JSON keys, so renaming a property leaves
                 * the wire format unchanged.
                 */
                @Serializable
                data class DiscountDto(
                    @SerialName("arabicName")
                    val arabicName: String? = null,
                    @SerialName("discountStatus")
                    val discountStatus: Int? = null,
                    @SerialName("discountType")
                    val discountType: Int? = null,
                    @SerialName("discountValue")
                    val discountValue: Double? = null,
                    @SerialName("endOn")
                    val endOn: String? = null,
                    @SerialName("englishName")
                    val englishName: String? = null,
                    @SerialName("id")
                    val id: Int? = null,
                    @SerialName("limitPerUser")
                    val limitPerUser: Int? = null,
                    @SerialName("limitQuantity")
                    val limitQuantity: Int? = null,
                    @SerialName("productIntegrationId")
                    val productIntegrationId: String? = null,
                    @SerialName("startOn")
                    val startOn: String? = null
                )
            }
        }
    }
}
